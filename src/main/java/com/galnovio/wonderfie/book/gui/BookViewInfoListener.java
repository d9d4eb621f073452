package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.view.ViewListener;

/**
 * A tap on a page shows or hides the panels.
 */
final class BookViewInfoListener implements ViewListener {
	final BookActivity activity;

	BookViewInfoListener(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onToggle() {
		activity.togglePanel();
		activity.toggleInfoPanel();
	}
}
