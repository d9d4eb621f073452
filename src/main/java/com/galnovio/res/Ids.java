/*
 * Collects view id constants for camera, header, panel and history screens, each set from the
 * matching R.id field when the class initialises. The names mix underscore and camel case, each
 * following its resource name exactly. Several names repeat ones in other id classes and point at
 * the same R field.
 */
package com.galnovio.res;

/**
 * View id resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class Ids {
	public static final int album_button = com.galnovio.R.id.album_button;
	/**
	 * Equal to ViewIds.back, because both read R.id.back.
	 */
	public static final int back = com.galnovio.R.id.back;
	/**
	 * back_button is a separate resource from back, so the two constants hold different values
	 * even though the names are close.
	 */
	public static final int back_button = com.galnovio.R.id.back_button;
	public static final int bottom_layout = com.galnovio.R.id.bottom_layout;
	public static final int camera_view = com.galnovio.R.id.camera_view;
	public static final int capture_button = com.galnovio.R.id.capture_button;
	public static final int close_button = com.galnovio.R.id.close_button;
	public static final int edit_view = com.galnovio.R.id.edit_view;
	public static final int headerBar = com.galnovio.R.id.headerBar;
	public static final int headerImage = com.galnovio.R.id.headerImage;
	public static final int headerImageDivider = com.galnovio.R.id.headerImageDivider;
	public static final int headerTitle = com.galnovio.R.id.headerTitle;
	public static final int history_list = com.galnovio.R.id.history_list;
	public static final int history_panel = com.galnovio.R.id.history_panel;
	public static final int itemBar = com.galnovio.R.id.itemBar;
	public static final int panelBar = com.galnovio.R.id.panelBar;
	public static final int panelIcon = com.galnovio.R.id.panelIcon;
	public static final int panelItems = com.galnovio.R.id.panelItems;
	public static final int panelTitle = com.galnovio.R.id.panelTitle;
	public static final int sideBarButton = com.galnovio.R.id.sideBarButton;
	public static final int star_button = com.galnovio.R.id.star_button;
	public static final int switch_button = com.galnovio.R.id.switch_button;
	/**
	 * Equal to IdRes.title, because both read R.id.title.
	 */
	public static final int title = com.galnovio.R.id.title;
	public static final int toggle_button = com.galnovio.R.id.toggle_button;
	public static final int version = com.galnovio.R.id.version;
}
