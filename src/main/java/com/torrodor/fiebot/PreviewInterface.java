package com.torrodor.fiebot;

import android.hardware.Camera;

/**
 * Preview frames of the main screen. Faces come through face detection and stills through the
 * picture callbacks, so the frames themselves need no handling here.
 */
final class PreviewInterface implements Camera.PreviewCallback {
	final Main activity;

	PreviewInterface(Main main) {
		activity = main;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
	}
}
