package com.galnovio.wonderfie.util;

import java.util.Locale;

/**
 * Device facts for the usage log and the push setup.
 */
public final class SystemUtil {

	/**
	 * The language tag of the default locale, e.g. "zh-TW".
	 */
	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		return country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "-" + country;
	}

	/**
	 * GCM is not reachable in China, so pushes there go through RabbitMQ.
	 */
	public static boolean isGcmDisabled() {
		return ScreenUtils.isChineseLocale();
	}
}
