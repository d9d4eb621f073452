package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.Callback;

/**
 * Progress of the upload started from the book screen; applied on its UI thread.
 */
final class BookDownloadCallback implements Callback {
	final BookActivity activity;

	BookDownloadCallback(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete(Message errMsg, Message msg) {
		activity.runOnUiThread(new ProgressMessageRunnable(this, msg));
	}
}
