package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.popup.Callback;

/**
 * Popup callback whose action makes the detail activity run refreshPage.
 */
final class BookExploreDetailCallback implements Callback {

	final BookExploreDetailActivity	activity;

	/**
	 * Instantiates a new book explore detail callback.
	 * 
	 * @param activity
	 *            the activity
	 */
	BookExploreDetailCallback(BookExploreDetailActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void onClick() {
		this.activity.refreshPage();
	}
}
