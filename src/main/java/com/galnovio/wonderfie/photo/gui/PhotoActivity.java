package com.galnovio.wonderfie.photo.gui;

import android.os.Bundle;

import com.galnovio.R;
import com.galnovio.wonderfie.launch.ActivityLauncher;

/**
 * Photo browser of the drawer menu: the photo grid; a tapped photo opens in the preview, with its
 * use actions.
 */
public class PhotoActivity extends PhotoGridActivity {

    public PhotoActivity() {
        super("photo");
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_photo);
    }

    @Override
    protected final String getPageName() {
        return getString(R.string.page_photo);
    }

    @Override
    final void onPhotoPicked(String path) {
        Bundle args = new Bundle();
        args.putString("filepath", path);
        args.putBoolean("ChooseUse", true);
        args.putString("Title", getString(R.string.title_preview));
        ActivityLauncher launcher = new ActivityLauncher();
        launcher.setExtras(args);
        openActivity(launcher, PhotoPreviewActivity.class);
    }
}
