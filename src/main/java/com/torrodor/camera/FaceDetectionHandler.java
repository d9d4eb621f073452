package com.torrodor.camera;

import android.hardware.Camera;

/**
 * Passes the camera's detected faces on to the capture listener.
 */
final class FaceDetectionHandler implements Camera.FaceDetectionListener {
	final CameraController controller;

	FaceDetectionHandler(CameraController cameraController) {
		controller = cameraController;
	}

	@Override
	public final void onFaceDetection(Camera.Face[] faces, Camera camera) {
		if (controller.captureListener != null)
			controller.captureListener.onFaces(faces);
	}
}
