package com.galnovio.res;

/**
 * Menu resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class WidgetMenuIds {
	public static final int menu_save = com.galnovio.R.menu.menu_save;
	public static final int menu_share = com.galnovio.R.menu.menu_share;
	public static final int menu_submit = com.galnovio.R.menu.menu_submit;
}
