package com.galnovio.wonderfie.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * A first-use hint of a screen: shown once per name (kept in the "GUIDE" preferences), never
 * again after that.
 */
public class GuideTip {

	private final Activity activity;
	private final String name;
	private final int messageId;

	public GuideTip(Activity activity, String name, int messageId) {
		this.activity = activity;
		this.name = name;
		this.messageId = messageId;
	}

	public void show() {
		SharedPreferences prefs = activity.getSharedPreferences("GUIDE", Context.MODE_PRIVATE);
		if (prefs.getBoolean(name, true)) {
			prefs.edit().putBoolean(name, false).commit();
			Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
		}
	}
}
