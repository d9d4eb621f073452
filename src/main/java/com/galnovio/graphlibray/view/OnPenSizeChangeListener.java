package com.galnovio.graphlibray.view;

/**
 * Told by PenView when the pen size changes.
 */
public interface OnPenSizeChangeListener {

	void onSizeChanged(int size);
}
