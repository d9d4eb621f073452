package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.Callback;

final class RefreshCallback implements Callback {

	private final FillPictureFragment owner;

	RefreshCallback(FillPictureFragment owner) {
		this.owner = owner;
	}

	/**
	 * Marks a change, shows the edit panel and syncs the font strip, in that order. Both messages
	 * are ignored.
	 */
	public final void onComplete(Message message, Message data) {
		this.owner.changed = true;
		this.owner.showBottomPanel();
		this.owner.syncFontSelection();
	}
}
