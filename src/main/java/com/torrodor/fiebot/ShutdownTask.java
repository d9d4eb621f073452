package com.torrodor.fiebot;

final class ShutdownTask implements Runnable {
	final Main activity;

	ShutdownTask(Main main) {
		activity = main;
	}

	/**
	 * Turns Bluetooth on; the power listener then starts a scan.
	 */
	public final void run() {
		activity.bleManager.enableBluetooth();
	}
}
