package com.torrodor.fiebot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the screen turns off the screen is left, so the saved brightness is restored.
 */
final class FragmentScreenStateReceiver extends BroadcastReceiver {
	final CustomFragmentActivity activity;

	FragmentScreenStateReceiver(CustomFragmentActivity customFragmentActivity) {
		this.activity = customFragmentActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			this.activity.exitApp();
		}
	}
}
