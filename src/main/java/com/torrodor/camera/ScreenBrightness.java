package com.torrodor.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Reads and sets the screen brightness (0..255) and its automatic mode. The level is applied to
 * the activity's window and, where the app may write system settings, to the system setting too.
 */
public final class ScreenBrightness {
	private ScreenBrightness() {
	}

	public static int getBrightness(Activity activity) {
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static boolean isAutoBrightness(Activity activity) {
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static void setBrightness(Activity activity, int brightness) {
		int value = brightness < 0 ? 0 : (brightness > 255 ? 255 : brightness);
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = value / 255.0f;
		activity.getWindow().setAttributes(params);
		putSetting(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
	}

	public static void startAutoBrightness(Activity activity) {
		putSetting(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public static void stopAutoBrightness(Activity activity) {
		putSetting(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	private static void putSetting(ContentResolver resolver, String name, int value) {
		try {
			Settings.System.putInt(resolver, name, value);
		} catch (SecurityException e) {
			// Without WRITE_SETTINGS only the window brightness changes.
		}
	}
}
