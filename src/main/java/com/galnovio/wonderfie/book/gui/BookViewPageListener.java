package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.book.view.BookViewPageChangeListener;

/**
 * Page turns in the book view: the panels follow the page (shown on the first and last page).
 */
final class BookViewPageListener implements BookViewPageChangeListener {
	final BookActivity activity;

	BookViewPageListener(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageChanged(int page) {
		BookActivity.onPageChanged(activity, page);
	}
}
