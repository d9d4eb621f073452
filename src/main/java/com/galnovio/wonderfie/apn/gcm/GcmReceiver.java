package com.galnovio.wonderfie.apn.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Takes GCM's broadcasts (registration id, message) and hands them to GcmService.
 */
public final class GcmReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setComponent(new ComponentName(context, GcmService.class));
		context.startService(service);
	}
}
