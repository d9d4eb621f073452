package com.galnovio.graphlibray;

import android.graphics.Bitmap;

/**
 * Hands one bitmap from a screen to the next one (too large for an Intent).
 */
public final class BitmapHolder {

	private static BitmapHolder instance;

	private Bitmap bitmap;

	private BitmapHolder() {
	}

	public static synchronized BitmapHolder getInstance() {
		if (instance == null) {
			instance = new BitmapHolder();
		}
		return instance;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
