package com.galnovio.res;

/**
 * Colour resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class WidgetColorIds {
	public static final int tabTextNormal = com.galnovio.R.color.tab_text_normal;
	public static final int tabTextSelected = com.galnovio.R.color.tab_text_active;
}
