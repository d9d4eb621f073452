package com.galnovio.res;

/**
 * Layout resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class Layout {
	public static final int imageDialog = com.galnovio.R.layout.image_dialog;
}
