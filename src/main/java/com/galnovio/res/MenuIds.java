package com.galnovio.res;

/**
 * Menu resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class MenuIds {
	public static final int magazineTemplate = com.galnovio.R.menu.magazine_template;
	public static final int magazineTemplateManager = com.galnovio.R.menu.magazine_template_manager;
	public static final int starDetail = com.galnovio.R.menu.star_detail;
}
