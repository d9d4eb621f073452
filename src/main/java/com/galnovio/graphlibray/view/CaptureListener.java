package com.galnovio.graphlibray.view;

import android.graphics.Bitmap;

/**
 * Events of a CameraView: the preview is up the first time, and a picture was taken (the
 * listener gets the only reference to the bitmap).
 */
public interface CaptureListener {

    void onCaptureStart();

    void onCaptured(Bitmap bitmap);
}
