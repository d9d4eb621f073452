package com.galnovio.wonderfie.photo.gui;

import android.graphics.Bitmap;

/**
 * A photo tapped in the picker's grid.
 */
final class PhotoPickedListener implements PhotoSelectionListener {
    final PhotoSelectActivity activity;

    PhotoPickedListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPhotoPicked(Bitmap bitmap, String path) {
        activity.onPhotoPicked(path);
    }
}
