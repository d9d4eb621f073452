package com.torrodor.camera;

/**
 * Countdown cue on the back camera for more than 3 seconds left: one short torch blink.
 */
final class FocusLockTask implements Runnable {
	final CameraController controller;

	FocusLockTask(CameraController cameraController) {
		controller = cameraController;
	}

	@Override
	public final void run() {
		FlashResetTask.blink(controller, controller.captureTimeoutMs);
	}
}
