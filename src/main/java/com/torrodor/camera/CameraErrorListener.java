package com.torrodor.camera;

/**
 * Told about remote key events: a capture key on top of another key, a tracking key (501-504,
 * 600) pressed with its value (-1 from the screen), and a key released.
 */
public interface CameraErrorListener {
	void onCameraError();

	void onTrackingEvent(int code, int value);

	void onTrackingStopped(int code);
}
