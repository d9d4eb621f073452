package com.torrodor.camera;

import android.hardware.Camera;

/**
 * Hands detected faces on to the face view for tracking.
 */
public final class CameraBridge {
	private final FaceView faceView;

	public CameraBridge(FaceView view) {
		faceView = view;
	}

	public final void trackFaces(Camera.Face[] faces) {
		faceView.onFaces(faces, true);
	}
}
