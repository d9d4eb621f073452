package com.torrodor.camera;

/**
 * Runs after a while without faces: the dock stops and the hint goes away.
 */
final class RefocusTask implements Runnable {
	final FaceView view;

	RefocusTask(FaceView faceView) {
		view = faceView;
	}

	@Override
	public final void run() {
		view.releaseController();
		view.hideHintPublic();
	}
}
