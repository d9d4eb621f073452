package com.galnovio.wonderfie.template.adapter;

import android.app.Activity;
import android.os.Message;

import com.galnovio.wonderfie.util.Callback;

/**
 * Called by TemplateLoader on the download thread just before the load starts; shows the task's
 * starting progress on the row, on the UI thread.
 */
final class DownloadResultCallback implements Callback, Runnable {
	final DownloadTask task;

	DownloadResultCallback(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onComplete(Message msg1, Message msg2) {
		((Activity) task.adapter.context).runOnUiThread(this);
	}

	@Override
	public void run() {
		task.button.setBackgroundColor(0x00000000);
		task.button.setText((int) task.progress + "%");
		task.progressBar.setProgress((int) task.progress);
	}
}
