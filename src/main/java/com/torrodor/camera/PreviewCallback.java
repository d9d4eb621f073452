package com.torrodor.camera;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

/**
 * One-shot preview callback used for a still while a clip is recorded: the NV21 frame is encoded
 * as JPEG and handed to the record listener.
 */
final class PreviewCallback implements Camera.PreviewCallback {
    final CameraController controller;

    PreviewCallback(CameraController cameraController) {
        this.controller = cameraController;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        if(data == null || this.controller.recordListener == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if(parameters.getPreviewFormat() != ImageFormat.NV21) {
            return;
        }
        Camera.Size size = parameters.getPreviewSize();
        YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
        this.controller.recordListener.onPictureTaken(out.toByteArray());
    }
}
