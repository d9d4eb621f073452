package com.torrodor.camera;

/**
 * Told by FaceView when the tracked faces were lost for a while (onShow: show the hint) and when
 * they are framed (onHide).
 */
public interface FaceCallback {
	void onShow();

	void onHide();
}
