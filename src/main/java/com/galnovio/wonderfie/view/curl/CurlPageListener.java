package com.galnovio.wonderfie.view.curl;

/**
 * Told when the user starts to curl a page and when another page has become the current one.
 */
public interface CurlPageListener {

	void onPageChanged(int page);

	void onCurlStarted(int page);
}
