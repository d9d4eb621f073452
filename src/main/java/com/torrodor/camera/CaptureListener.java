package com.torrodor.camera;

import android.hardware.Camera;

/**
 * Receives the faces found by the camera's face detection.
 */
public interface CaptureListener {
	void onFaces(Camera.Face[] faces);
}
