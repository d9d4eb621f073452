/*
 * Maps animation resources for headers, bottom bars, panels, hints, info areas and image
 * transitions to int constants. Each value is copied from R.anim when the class initialises.
 */
package com.galnovio.res;

/**
 * Animation resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class WidgetAnimIds {
	/**
	 * Most shown elements come in a show and hide pair, or an in and out pair, each with its own
	 * resource.
	 */
	public static final int bottom_bar_hide = com.galnovio.R.anim.bottom_bar_hide;
	public static final int bottom_bar_show = com.galnovio.R.anim.bottom_bar_show;
	public static final int header_hide = com.galnovio.R.anim.header_hide;
	public static final int header_show = com.galnovio.R.anim.header_show;
	public static final int hintIn = com.galnovio.R.anim.hint_in;
	public static final int hintOut = com.galnovio.R.anim.hint_out;
	/**
	 * The image-out and preview-in animations each have two numbered variants, type1 and type2.
	 */
	public static final int image_out_type1 = com.galnovio.R.anim.image_out_type1;
	public static final int image_out_type2 = com.galnovio.R.anim.image_out_type2;
	public static final int infoIn = com.galnovio.R.anim.info_in;
	public static final int infoOut = com.galnovio.R.anim.info_out;
	public static final int panelIn = com.galnovio.R.anim.panel_in;
	public static final int panelOut = com.galnovio.R.anim.panel_out;
	public static final int panelShow = com.galnovio.R.anim.panel_show;
	public static final int preview_in_type1 = com.galnovio.R.anim.preview_in_type1;
	public static final int preview_in_type2 = com.galnovio.R.anim.preview_in_type2;
	public static final int showEditArea = com.galnovio.R.anim.show_edit_area;
}
