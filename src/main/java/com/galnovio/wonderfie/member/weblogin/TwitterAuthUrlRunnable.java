package com.galnovio.wonderfie.member.weblogin;

/**
 * Opens the Twitter authorization page in the dialog's WebView, on the UI thread.
 */
final class TwitterAuthUrlRunnable implements Runnable {
	final TwitterRequestTokenTask task;
	final String url;

	TwitterAuthUrlRunnable(TwitterRequestTokenTask task, String url) {
		this.task = task;
		this.url = url;
	}

	@Override
	public final void run() {
		task.dialog.getWebView().loadUrl(url);
	}
}
