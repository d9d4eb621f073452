package com.torrodor.panorama;

/**
 * Starts the panorama capture 2 s after startCapture, unless it was stopped meanwhile.
 */
final class StartCaptureRunnable implements Runnable {
	final PanoramaController controller;
	private final PanoramaResultListener listener;

	StartCaptureRunnable(PanoramaController panoramaController, PanoramaResultListener resultListener) {
		controller = panoramaController;
		listener = resultListener;
	}

	@Override
	public final void run() {
		if (controller.running)
			PanoramaController.beginCapture(controller, listener);
	}
}
