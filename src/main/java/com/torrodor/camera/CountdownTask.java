package com.torrodor.camera;

/**
 * One countdown beep, unless the silent setting is on.
 */
final class CountdownTask implements Runnable {
	final FaceView view;

	CountdownTask(FaceView faceView) {
		view = faceView;
	}

	@Override
	public final void run() {
		if (view.player != null && !view.shutter)
			view.player.playSound(2);
	}
}
