package com.galnovio.graphlibray.view;

/**
 * Told by HeightenView when it resets its stretch by itself.
 */
public interface OnResetListener {

	void onReset();
}
