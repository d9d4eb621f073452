package com.galnovio.wonderfie.view.filpview;

/**
 * Told when a FlipView has flipped to another page.
 */
public interface FlipPageListener {

	void onPageChanged(int page);
}
