package com.galnovio;

/**
 * Resource ids of this screen, grouped by resource type like R; each points at the generated
 * com.galnovio.R entry.
 */
public final class SwitchRes {
	public static final class drawable {
		public static final int border = com.galnovio.R.drawable.border;
		public static final int mask = com.galnovio.R.drawable.mask;
		public static final int thumb_normal = com.galnovio.R.drawable.thumb_normal;
		public static final int thumb_pressed = com.galnovio.R.drawable.thumb_pressed;
		public static final int track = com.galnovio.R.drawable.track;
	}
}
