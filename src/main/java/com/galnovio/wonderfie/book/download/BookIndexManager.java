package com.galnovio.wonderfie.book.download;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberSession;
import com.galnovio.wonderfie.stats.AppSettings;

/**
 * Starts and stops the background work that keeps the local book index in step with the server:
 * album list pull, tag pull, page downloads, upload queue and tag-layout upload.
 */
public final class BookIndexManager {

	private static final Object lock = new Object();

	private static Thread worker;

	private BookIndexManager() {
	}

	/**
	 * Called once per launch from the home screen. The list pull starts from the stored tick, so
	 * only changes are fetched.
	 */
	public static void init() {
		if (!AppSettings.isSyncEnabled() || !MemberSession.getInstance().isLoggedIn()) {
			return;
		}
		synchronized (lock) {
			if (worker != null && worker.isAlive()) {
				return;
			}
			BookSyncManager.resetSyncState();
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					Logger.info(BookIndexManager.class, "book index sync start");
					BookSyncManager.getInstance().sync();
					BookTagSync.getInstance().syncBookTags();
					BookUploader.getInstance().uploadAllBooks();
					BookTagSync.getInstance().scheduleAlbumConfigUpload();
					BookDownloader.getInstance().startDownloads();
				}
			}, "book_index");
			worker.start();
		}
	}

	/**
	 * Called when the app exits: stops every download and upload.
	 */
	public static void release() {
		BookDownloader.getInstance().cancelAll();
		BookUploader.getInstance().cancelAll();
	}

	/**
	 * Called when sync is switched off.
	 */
	public static void clear() {
		release();
	}

	/**
	 * Called when sync is switched on again.
	 */
	public static void rebuild() {
		BookSyncManager.resetSyncState();
		init();
	}

	/**
	 * The explore screen takes the network while it is open: the upload queue pauses.
	 */
	public static void open() {
		BookUploader.getInstance().pauseUpload();
	}

	public static void close() {
		BookUploader.getInstance().resumeUpload();
	}
}
