package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.task.ApiResponse;

/**
 * Posts the feedback text (no image) off the UI thread and reports back on the UI thread.
 */
final class FeedbackSendTask implements Runnable {
	final FeedBackActivity activity;
	final String text;

	FeedbackSendTask(FeedBackActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override public final void run() {
		final ApiResponse response = MemberApi.sendFeedback(text, null);
		activity.runOnUiThread(new Runnable() {
			@Override public void run() {
				activity.onFeedbackSent(response == null || response.isError(),
						response == null ? null : response.getMessage());
			}
		});
	}
}
