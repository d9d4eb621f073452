package com.galnovio.wonderfie.photo.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnovio.R;
import com.galnovio.wonderfie.launch.ActivityLauncher;

/**
 * Photo picker over the photo grid. With the extra "TargetActivity" the picked photo opens that
 * screen (extra "filepath", "UseFor" passed on) and the picker closes; otherwise the picker
 * returns "filepath" as its result.
 */
public class PhotoSelectActivity extends PhotoGridActivity {

    public PhotoSelectActivity() {
        super("photoselect");
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_album);
    }

    @Override
    protected final String getPageName() {
        return getString(R.string.page_photo_select);
    }

    @Override
    final void onPhotoPicked(String path) {
        Bundle extras = getIntent().getExtras();
        String target = extras != null ? extras.getString("TargetActivity") : null;
        if (TextUtils.isEmpty(target)) {
            Intent data = new Intent();
            data.putExtra("filepath", path);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Bundle args = new Bundle();
            args.putString("filepath", path);
            if (extras.containsKey("UseFor")) {
                args.putString("UseFor", extras.getString("UseFor"));
            }
            ActivityLauncher launcher = new ActivityLauncher();
            launcher.setExtras(args);
            openActivity(launcher, target);
            finish();
        }
    }
}
