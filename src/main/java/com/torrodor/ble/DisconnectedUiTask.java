package com.torrodor.ble;

import android.util.Log;

/**
 * Posted to the UI thread by DockBleManager.notifyDisconnected(); records the link change of the
 * dock ("1") or remote ("2") in the log.
 */
final class DisconnectedUiTask implements Runnable {
	final DockBleManager manager;

	DisconnectedUiTask(DockBleManager dockBleManager) {
		manager = dockBleManager;
	}

	@Override
	public final void run() {
		Log.i("BLEClient", "disconnected " + manager.deviceName);
	}
}
