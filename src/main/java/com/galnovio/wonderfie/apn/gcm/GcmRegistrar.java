package com.galnovio.wonderfie.apn.gcm;

import android.app.Activity;

import com.galnovio.wonderfie.log.Logger;

/**
 * Stand-in for the GCM push registration: this build has no GCM service, so registration never
 * starts and ApnBootstrap falls back to RabbitMQ. Messages still arrive through polling.
 */
public final class GcmRegistrar {

	public final boolean register(Activity activity) {
		Logger.info(getClass(), "GCM not available");
		return false;
	}
}
