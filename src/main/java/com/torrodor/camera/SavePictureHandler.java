package com.torrodor.camera;

import android.hardware.Camera;

/**
 * JPEG callback of takeGeotaggedPicture: the picture goes to the record listener to be saved,
 * then the preview and face detection start again and the next capture is allowed.
 */
final class SavePictureHandler implements Camera.PictureCallback {
	final CameraController controller;

	SavePictureHandler(CameraController cameraController) {
		controller = cameraController;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		if (controller.recordListener != null && data != null)
			controller.recordListener.onPictureTaken(data);
		CameraController.restartAfterCapture(controller);
	}
}
