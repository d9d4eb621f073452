package com.galnovio.wonderfie.view.filpview;

/**
 * Told when the user tries to flip past the last page (isNext) or before the first one.
 */
public interface FlipEdgeListener {

	void onEdgeReached(boolean isNext);
}
