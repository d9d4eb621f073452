package com.torrodor.panorama;

/**
 * Takes the extra picture of the first step.
 */
final class InitialStepRunnable implements Runnable {
	final PanoramaController controller;

	InitialStepRunnable(PanoramaController panoramaController) {
		controller = panoramaController;
	}

	@Override
	public final void run() {
		if (controller.running)
			controller.camera.takePicture();
	}
}
