package com.galnovio.wonderfie.gui;

import android.view.View;

/**
 * Posted by BookListRefresher: the next button is shown only when there is another album to go to.
 */
final class UpdateBookListRunnable implements Runnable {
	final BookListRefresher refresher;
	final int bookCount;

	UpdateBookListRunnable(BookListRefresher refresher, int bookCount) {
		this.refresher = refresher;
		this.bookCount = bookCount;
	}

	@Override public final void run() {
		HomeFragment f = refresher.f;
		if (f.nextButton != null)
			f.nextButton.setVisibility(bookCount > 1 ? View.VISIBLE : View.GONE);
	}
}
