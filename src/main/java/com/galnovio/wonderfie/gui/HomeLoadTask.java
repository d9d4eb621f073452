package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.book.download.BookSyncManager2;

/**
 * Started once the home screen is built: queues the books not yet synced for upload. The sync
 * manager does nothing while sync is off or nobody is logged in.
 */
final class HomeLoadTask implements Runnable {
	final HomeActivity activity;

	HomeLoadTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override public final void run() {
		BookSyncManager2.getInstance().uploadAllBooks();
	}
}
