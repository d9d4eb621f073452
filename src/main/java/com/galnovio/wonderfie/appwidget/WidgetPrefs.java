package com.galnovio.wonderfie.appwidget;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovio.wonderfie.WFApp;

/**
 * What the home-screen widget shows, kept in the "data" preferences. Mode 0: the pages of one
 * album, 1: the books of one tag, 2 (default): all books.
 */
public final class WidgetPrefs {

	private static SharedPreferences prefs() {
		return WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
	}

	public static int getMode() {
		return prefs().getInt("appwidget_mode", 2);
	}

	public static void setMode(int mode) {
		prefs().edit().putInt("appwidget_mode", mode).commit();
	}

	public static int getAlbumSeq() {
		return prefs().getInt("appwidget_album_seq", -1);
	}

	public static void setAlbumSeq(int albumSeq) {
		prefs().edit().putInt("appwidget_album_seq", albumSeq).commit();
	}

	/**
	 * AppWidgetSettingActivity writes this key itself when a tag is picked.
	 */
	public static int getTagSeq() {
		return prefs().getInt("appwidget_tag_seq", -1);
	}
}
