package com.galnovio.wonderfie.apn;

/**
 * Starts the message polling when the first push arrives before any polling was started.
 */
final class StartPollingTask implements Runnable {
	final ApnDelegate delegate;

	StartPollingTask(ApnDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void run() {
		delegate.startPolling();
	}
}
