package com.galnovio.graphlibray.view;

/**
 * Opens the camera and starts the preview off the UI thread (opening may wait between retries).
 */
final class PreviewStarter implements Runnable {

	final CameraView view;

	PreviewStarter(CameraView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.startPreview();
	}
}
