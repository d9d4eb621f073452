package com.torrodor.camera;

/**
 * Told when the camera state changes.
 */
public interface StateListener {
	void onStateChanged();
}
