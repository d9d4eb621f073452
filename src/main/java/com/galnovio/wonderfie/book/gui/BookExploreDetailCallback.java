package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.popup.Callback;

/**
 * Login prompt OK button: starts the social login of the detail activity.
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
		this.activity.startSocialLogin();
	}
}
