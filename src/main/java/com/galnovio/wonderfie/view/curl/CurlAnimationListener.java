package com.galnovio.wonderfie.view.curl;

/**
 * Told when a page-turn (or return) animation of a CurlView has ended.
 */
public interface CurlAnimationListener {

	void onAnimationFinished();
}
