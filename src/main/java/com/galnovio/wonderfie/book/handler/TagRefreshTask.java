package com.galnovio.wonderfie.book.handler;

import com.galnovio.wonderfie.book.download.BookTagSync;

/**
 * Pulls the member's tag layout from the server in the background while the tag list shows.
 */
final class TagRefreshTask implements Runnable {
	final BookTagHandler	handler;

	TagRefreshTask(BookTagHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		BookTagSync.getInstance().syncBookTags();
	}
}
