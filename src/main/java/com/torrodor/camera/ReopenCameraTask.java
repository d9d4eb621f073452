package com.torrodor.camera;

/**
 * Countdown cue on the back camera for the last second: the torch stays on for almost a second.
 */
final class ReopenCameraTask implements Runnable {
	final CameraController controller;

	ReopenCameraTask(CameraController cameraController) {
		controller = cameraController;
	}

	@Override
	public final void run() {
		FlashResetTask.blink(controller, controller.focusTimeoutMs);
	}
}
