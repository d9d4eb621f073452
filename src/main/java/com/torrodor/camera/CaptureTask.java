package com.torrodor.camera;

/**
 * Follows a capture countdown: start, one tick per remaining second, end.
 */
public interface CaptureTask {
	void onCountdownStart();

	void onCountdownTick(int remainingSec);

	void onCountdownEnd();
}
