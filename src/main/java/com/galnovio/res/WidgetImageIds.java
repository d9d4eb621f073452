package com.galnovio.res;

/**
 * Drawable resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class WidgetImageIds {
	public static final int actionImage = com.galnovio.R.drawable.action_image;
	public static final int defaultImage = com.galnovio.R.drawable.default_image;
	public static final int tipImageFirst = com.galnovio.R.drawable.tip_image_first;
	public static final int tipImageSecond = com.galnovio.R.drawable.tip_image_second;
	public static final int tipImageThird = com.galnovio.R.drawable.tip_image_third;
}
