package com.torrodor.camera;

import android.hardware.Camera;

/**
 * Passes preview frames on to the listener set with setPreviewCallback.
 */
final class PreviewFrameHandler implements Camera.PreviewCallback {
	final CameraController controller;

	PreviewFrameHandler(CameraController cameraController) {
		controller = cameraController;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		if (controller.previewListener != null)
			controller.previewListener.onPreviewFrame(data, camera);
	}
}
