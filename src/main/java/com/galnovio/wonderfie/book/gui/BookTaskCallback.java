package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.popup.Callback;

/**
 * Dialog confirm button that starts the social login on the activity.
 */
final class BookTaskCallback implements Callback {

	private final BookActivity activity;

	BookTaskCallback(BookActivity activity) {
		this.activity = activity;
	}

	public final void onClick() {
		this.activity.startSocialLogin();
	}
}
