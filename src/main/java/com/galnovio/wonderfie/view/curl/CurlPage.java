package com.galnovio.wonderfie.view.curl;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * One page of a CurlView: its front image and the colour laid over the back side while it is
 * being turned.
 */
public final class CurlPage {

	private Bitmap	bitmap;

	private int		backgroundColor	= Color.WHITE;

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public final int getBackgroundColor() {
		return this.backgroundColor;
	}
}
