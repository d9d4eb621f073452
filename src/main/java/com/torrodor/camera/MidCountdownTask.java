package com.torrodor.camera;

/**
 * Two countdown beeps 450 ms apart, unless the silent setting is on.
 */
final class MidCountdownTask implements Runnable {
	final FaceView view;

	MidCountdownTask(FaceView faceView) {
		view = faceView;
	}

	@Override
	public final void run() {
		try {
			if (view.player != null && !view.shutter)
				view.player.playSound(2);
			Thread.sleep(450);
			if (view.player != null && !view.shutter)
				view.player.playSound(2);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
