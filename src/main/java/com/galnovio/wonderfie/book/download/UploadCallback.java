package com.galnovio.wonderfie.book.download;

import android.os.Message;

import com.galnovio.wonderfie.util.Callback;

/**
 * Progress and result of a user-started upload; handled on the UI thread of the task's activity.
 */
final class UploadCallback implements Callback {
	final UploadTask	task;

	UploadCallback(UploadTask task) {
		this.task = task;
	}

	@Override
	public final void onComplete(Message inDataMsg, final Message outDataMsg) {
		task.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UploadTask.handleUploadResult(task, outDataMsg);
			}
		});
	}
}
