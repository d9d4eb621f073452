package com.torrodor.camera;

import android.hardware.Camera;

/**
 * Postview data is not used.
 */
final class PlainPictureHandler implements Camera.PictureCallback {
	final CameraController controller;

	PlainPictureHandler(CameraController cameraController) {
		controller = cameraController;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
	}
}
