package com.galnovio.wonderfie.photo.gui;

import android.graphics.Bitmap;

/**
 * A photo tapped in the grid of a PhotoGridActivity.
 */
final class PhotoPickedListener implements PhotoSelectionListener {
    final PhotoGridActivity activity;

    PhotoPickedListener(PhotoGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPhotoPicked(Bitmap bitmap, String path) {
        activity.onPhotoPicked(path);
    }
}
