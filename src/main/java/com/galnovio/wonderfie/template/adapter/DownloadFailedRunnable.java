package com.galnovio.wonderfie.template.adapter;

import com.galnovio.res.DrawableRes;
import com.galnovio.res.StatusStrings;

/**
 * Puts the row's button back to "download" after a download could not start.
 */
final class DownloadFailedRunnable implements Runnable {
	final DownloadTask task;

	DownloadFailedRunnable(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.button.setBackgroundResource(DrawableRes.downloadButtonBg);
		task.button.setText(StatusStrings.download);
	}
}
