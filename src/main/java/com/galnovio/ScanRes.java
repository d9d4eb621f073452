package com.galnovio;

/**
 * Resource ids of this screen, grouped by resource type like R; each points at the generated
 * com.galnovio.R entry.
 */
public final class ScanRes {
	public static final class drawable {
		public static final int scan_line = com.galnovio.R.drawable.scan_line;
	}
}
