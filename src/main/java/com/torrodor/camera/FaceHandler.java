package com.torrodor.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Told (what 0) when faces are seen again: the no-face timer stops and may start anew.
 */
final class FaceHandler extends Handler {
	final FaceView view;

	FaceHandler(FaceView faceView) {
		super(Looper.getMainLooper());
		view = faceView;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			FaceView.cancelNoFaceTimer(view);
			FaceView.resetNoFaceFlag(view);
		}
	}
}
