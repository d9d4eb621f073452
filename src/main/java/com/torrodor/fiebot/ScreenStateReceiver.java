package com.torrodor.fiebot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the screen turns off the screen is left, so the saved brightness is restored.
 */
final class ScreenStateReceiver extends BroadcastReceiver {
	final CustomActivity activity;

	ScreenStateReceiver(CustomActivity customActivity) {
		this.activity = customActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			this.activity.closeApp();
		}
	}
}
