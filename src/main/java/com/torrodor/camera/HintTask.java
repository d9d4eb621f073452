package com.torrodor.camera;

/**
 * Hides the framing hint once its display time is over.
 */
final class HintTask implements Runnable {
	final FaceView view;

	HintTask(FaceView faceView) {
		view = faceView;
	}

	@Override
	public final void run() {
		view.hideHintPublic();
	}
}
