package com.torrodor.camera;

import java.util.TimerTask;

/**
 * Counts the seconds without a face. After three the dock stops and the timer ends; the next
 * frame without faces starts a new count.
 */
final class NoFaceTimerTask extends TimerTask {
	private static final int LIMIT_SEC = 3;
	final FaceView view;
	private int seconds = 0;

	NoFaceTimerTask(FaceView faceView) {
		view = faceView;
	}

	@Override
	public final void run() {
		seconds++;
		if (seconds > LIMIT_SEC) {
			cancel();
			FaceView.clearNoFaceTimer(view);
			FaceView.resetNoFaceFlag(view);
			view.releaseController();
		}
	}
}
