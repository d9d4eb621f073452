package com.galnovio.wonderfie.apn.gcm;

import android.app.Activity;
import android.text.TextUtils;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.ConfigManager;
import com.google.android.gcm.GCMRegistrar;

/**
 * Registers the app with GCM for the sender of config.ini [GCM] SenderId. GCM answers through
 * GcmReceiver and GcmService. Without a sender id registration does not start, and ApnBootstrap
 * falls back to RabbitMQ.
 */
public final class GcmRegistrar {

	public final boolean register(Activity activity) {
		String senderId = ConfigManager.getInstance().getConfigValue("GCM", "SenderId");
		if (TextUtils.isEmpty(senderId)) {
			Logger.info(getClass(), "GCM not available");
			return false;
		}
		GCMRegistrar.register(activity, senderId);
		return true;
	}
}
