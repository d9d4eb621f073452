package com.galnovio.wonderfie.photo.adapter;

import android.graphics.Bitmap;

/**
 * Told about taps and long presses on the photo grid.
 */
public interface ImageSelectListener {

    /**
     * A photo was tapped; bitmap is its cached thumbnail or null.
     */
    void onImageSelected(Bitmap bitmap, String path);

    /**
     * A long press started selection mode.
     */
    void onSelectionStarted();
}
