package com.torrodor.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Told (what 0) when the automatic search must end, because a face was found or the screen
 * pauses: the search timer stops and the dock halts.
 */
final class SearchHandler extends Handler {
	final FaceView view;

	SearchHandler(FaceView faceView) {
		super(Looper.getMainLooper());
		view = faceView;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			FaceView.cancelSearchTimer(view);
			FaceView.resetSearchStep(view);
			view.releaseController();
		}
	}
}
