package com.galnovio.wonderfie.gui;

/**
 * Posted by BookListRefresher every 30 s: switches to the next home album.
 */
final class ShowNextBookRunnable implements Runnable {
	final BookListRefresher refresher;

	ShowNextBookRunnable(BookListRefresher refresher) {
		this.refresher = refresher;
	}

	@Override public final void run() {
		refresher.f.showNextBook();
	}
}
