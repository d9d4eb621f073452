package com.torrodor.fiebot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The home key closes the system dialogs with reason "homekey"; the screen is then left like on
 * back, with the saved brightness restored.
 */
final class SystemDialogReceiver extends BroadcastReceiver {
	final CustomActivity activity;

	SystemDialogReceiver(CustomActivity customActivity) {
		this.activity = customActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			this.activity.closeApp();
		}
	}
}
