package com.galnovio.wonderfie;

import android.widget.Toast;

/**
 * Shows a message from any thread as a toast; posted to the UI thread of the top activity.
 */
final class MessageDisplayTask implements Runnable {
	final WFApp app;
	final String message;

	MessageDisplayTask(WFApp app, String message) {
		this.app = app;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
	}
}
