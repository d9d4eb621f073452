package com.galnovio.wonderfie.apn;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovio.wonderfie.util.DeviceRegistry;

/**
 * Sends a new push registration id to the server; once it is accepted the id is marked in the
 * "apn" preferences so it is not sent again.
 */
final class RegisterTask implements Runnable {
	final ApnDelegate delegate;
	final String regId;
	final Context context;

	RegisterTask(ApnDelegate delegate, String regId, Context context) {
		this.delegate = delegate;
		this.regId = regId;
		this.context = context;
	}

	@Override
	public final void run() {
		String salt = DeviceRegistry.getInstance().registerDevice(regId);
		if (!TextUtils.isEmpty(salt)) {
			SharedPreferences sp = context.getSharedPreferences("apn", Context.MODE_PRIVATE);
			sp.edit().putBoolean(regId, true).commit();
		}
	}
}
