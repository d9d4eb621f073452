package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;

import com.galnovio.R;
import com.galnovio.wonderfie.gui.BaseActivity;

/**
 * Page editor opened from the book reader: one MagDetailFragment in reader mode, built from this
 * screen's extras (fromReader, temp_seq, fillInPic, magDetailList, album_seq, index). The saved
 * page comes back as the result {index, filepath, config}.
 */
public class MagPageEditActivity extends BaseActivity {

    private MagDetailFragment editFragment;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_mag_page_edit;
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            editFragment = new MagDetailFragment();
            editFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mag_edit_container, editFragment, "magedit").commit();
        } else {
            editFragment = (MagDetailFragment) getSupportFragmentManager().findFragmentByTag("magedit");
        }
    }

    @Override
    protected final String getPageName() {
        return getString(R.string.page_mag_page_edit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (editFragment != null) {
            editFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
