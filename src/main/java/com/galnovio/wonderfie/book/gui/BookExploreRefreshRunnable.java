package com.galnovio.wonderfie.book.gui;

/**
 * Posted task that toggles the detail activity's header and bottom bars.
 */
final class BookExploreRefreshRunnable implements Runnable {

	final BookExploreDetailActivity	activity;

	/**
	 * Instantiates a new book explore refresh runnable.
	 * 
	 * @param activity
	 *            the activity
	 */
	BookExploreRefreshRunnable(BookExploreDetailActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void run() {
		BookExploreDetailActivity.toggleControls(this.activity);
	}
}
