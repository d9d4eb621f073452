package com.torrodor.panorama;

/**
 * Takes the picture of a step once the dock has settled.
 */
final class DelayedStepRunnable implements Runnable {
	final PanoramaController controller;

	DelayedStepRunnable(PanoramaController panoramaController) {
		controller = panoramaController;
	}

	@Override
	public final void run() {
		if (controller.running)
			controller.camera.takePicture();
	}
}
