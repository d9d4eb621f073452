package com.galnovio.wonderfie.book.view;

import android.os.Message;

import com.galnovio.wonderfie.util.Callback;

/**
 * Called by the curl adapter when a page image has been downloaded: the curl view renders its
 * pages again so the image replaces the placeholder.
 */
final class BookViewAdapterListener implements Callback {
	final BookView	bookView;

	BookViewAdapterListener(BookView bookView) {
		this.bookView = bookView;
	}

	@Override
	public final void onComplete(Message errMsg, Message params) {
		if (this.bookView.activity == null) {
			return;
		}
		this.bookView.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (BookViewAdapterListener.this.bookView.curlView != null) {
					BookViewAdapterListener.this.bookView.curlView.refreshPages();
					BookViewAdapterListener.this.bookView.curlView.redraw();
				}
			}
		});
	}
}
