package com.galnovio.wonderfie.gui;

/**
 * Started once the home screen is built. The books not yet synced are queued for upload by
 * BookIndexManager.init(), after the album list pull, so that one launch starts the upload queue
 * once: a second start here would stop the running upload.
 */
final class HomeLoadTask implements Runnable {
	final HomeActivity activity;

	HomeLoadTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override public final void run() {
	}
}
