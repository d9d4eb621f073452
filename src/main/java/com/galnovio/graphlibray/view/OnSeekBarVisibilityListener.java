package com.galnovio.graphlibray.view;

/**
 * Told by MattingView to hide the pen size bar while the user paints and to show it again after.
 */
public interface OnSeekBarVisibilityListener {

	void hideSeekBar();

	void showSeekBar();
}
