package com.galnovio.wonderfie.view.curl;

/**
 * Told when the user tries to turn past the last page (isNext) or before the first one.
 */
public interface CurlEdgeListener {

	void onEdgeReached(boolean isNext);
}
