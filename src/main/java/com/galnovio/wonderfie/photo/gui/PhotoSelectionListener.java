package com.galnovio.wonderfie.photo.gui;

import android.graphics.Bitmap;

/**
 * Told when a photo of the grid is tapped outside selection mode: its cached thumbnail (may be
 * null) and its path.
 */
public interface PhotoSelectionListener {

    void onPhotoPicked(Bitmap bitmap, String path);
}
