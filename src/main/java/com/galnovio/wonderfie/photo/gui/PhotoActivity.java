package com.galnovio.wonderfie.photo.gui;

import android.os.Bundle;

import com.galnovio.R;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.launch.ActivityLauncher;

/**
 * Photo browser of the drawer menu: the photo grid; a tapped photo opens in the preview, with its
 * use actions.
 */
public class PhotoActivity extends BaseActivity {

    private PhotoListFragment photoFragment;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            photoFragment = new PhotoListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.photo_content, photoFragment, "photo").commit();
        } else {
            photoFragment = (PhotoListFragment) getSupportFragmentManager().findFragmentByTag("photo");
        }
        photoFragment.setSelectionListener(new PhotoOpenListener(this));
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.title_photo);
    }

    @Override
    protected final String getPageName() {
        return getString(R.string.page_photo);
    }

    final void openPreview(String path) {
        Bundle args = new Bundle();
        args.putString("filepath", path);
        args.putBoolean("ChooseUse", true);
        args.putString("Title", getString(R.string.title_preview));
        ActivityLauncher launcher = new ActivityLauncher();
        launcher.setExtras(args);
        openActivity(launcher, PhotoPreviewActivity.class);
    }
}
