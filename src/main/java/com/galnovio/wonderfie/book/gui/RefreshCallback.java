package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.Callback;

final class RefreshCallback implements Callback {

	private final FillPictureFragment owner;

	RefreshCallback(FillPictureFragment owner) {
		this.owner = owner;
	}

	/**
	 * Calls access$4400, access$4500 and access$4600 in that order. Both messages are ignored.
	 */
	public final void onComplete(Message message, Message data) {
		FillPictureFragment.access$4400(this.owner);
		FillPictureFragment.access$4500(this.owner);
		FillPictureFragment.access$4600(this.owner);
	}
}
