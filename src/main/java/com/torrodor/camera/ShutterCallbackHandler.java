package com.torrodor.camera;

import android.hardware.Camera;

/**
 * The shutter moment needs no action; the countdown already gave the cue.
 */
final class ShutterCallbackHandler implements Camera.ShutterCallback {
	final CameraController controller;

	ShutterCallbackHandler(CameraController cameraController) {
		controller = cameraController;
	}

	@Override
	public final void onShutter() {
	}
}
