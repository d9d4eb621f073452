package com.galnovio.wonderfie.book.view;

/**
 * Told by BookView each time another page becomes the current one.
 */
public interface BookViewPageChangeListener {

	void onPageChanged(int page);
}
