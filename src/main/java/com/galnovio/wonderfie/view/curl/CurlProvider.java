package com.galnovio.wonderfie.view.curl;

/**
 * Supplies the pages of a CurlView.
 */
public interface CurlProvider {

	int getPageCount();

	/**
	 * Fills page with the content of page index, drawn for a width x height view.
	 */
	void drawPage(CurlPage page, int width, int height, int index);
}
