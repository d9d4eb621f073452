package com.torrodor.panorama;

/**
 * Told when a running panorama was stopped before all its steps were taken.
 */
public interface PanoramaListener {
	void onWarning();
}
