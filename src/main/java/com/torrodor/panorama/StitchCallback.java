package com.torrodor.panorama;

import android.graphics.Bitmap;

/**
 * Passes the stitching result on and puts the camera back as it was before the panorama: the
 * original camera, the picture size of the settings, and pictures going to the record listener.
 */
final class StitchCallback {
	final PanoramaController controller;
	private final PanoramaResultListener listener;

	StitchCallback(PanoramaController panoramaController, PanoramaResultListener resultListener) {
		controller = panoramaController;
		listener = resultListener;
	}

	final void onProcessing() {
		if (listener != null)
			listener.onProcessing();
	}

	final void onComplete(Bitmap bitmap) {
		restoreCamera();
		if (listener != null)
			listener.onComplete(bitmap);
	}

	final void onFailed() {
		restoreCamera();
		if (listener != null)
			listener.onFailed();
	}

	private void restoreCamera() {
		controller.camera.setPictureCallback(null);
		// Switching back to the front camera opens it with the settings, as the switch button does.
		if (controller.cameraMode == 1)
			controller.camera.openCamera();
		else
			controller.camera.restoreCaptureSettings();
	}
}
