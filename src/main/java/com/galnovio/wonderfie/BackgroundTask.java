package com.galnovio.wonderfie;

import com.galnovio.wonderfie.util.DeviceRegistry;

/**
 * Registers the device with the server off the UI thread, so that later requests find the salt.
 */
final class BackgroundTask implements Runnable {
	final WFApp app;

	BackgroundTask(WFApp app) {
		this.app = app;
	}

	@Override
	public final void run() {
		DeviceRegistry.getInstance().registerDevice("");
	}
}
