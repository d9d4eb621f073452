package com.torrodor.ble;

import android.util.Log;

/**
 * Posted to the UI thread by DockBleManager.notifyConnected(); records the link change of the
 * dock ("1") or remote ("2") in the log.
 */
final class ConnectedUiTask implements Runnable {
	final DockBleManager manager;

	ConnectedUiTask(DockBleManager dockBleManager) {
		manager = dockBleManager;
	}

	@Override
	public final void run() {
		Log.i("BLEClient", "connected " + manager.deviceName);
	}
}
