package com.galnovio.wonderfie.photo.gui;

import android.graphics.Bitmap;

/**
 * A photo tapped in the browser's grid.
 */
final class PhotoOpenListener implements PhotoSelectionListener {
    final PhotoActivity activity;

    PhotoOpenListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPhotoPicked(Bitmap bitmap, String path) {
        activity.openPreview(path);
    }
}
