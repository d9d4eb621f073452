package com.galnovio.core;

/**
 * String resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class CoreStrings {
	public static final int COLUMN_COUNT = com.galnovio.R.string.COLUMN_COUNT;
	public static final int CONFIRM = com.galnovio.R.string.CONFIRM;
	public static final int CONFIRM_SELECTION = com.galnovio.R.string.CONFIRM_SELECTION;
	public static final int SELECTED_COUNT = com.galnovio.R.string.SELECTED_COUNT;
	public static final int SELECT_ALL = com.galnovio.R.string.SELECT_ALL;
	public static final int TITLE_CONFIRM = com.galnovio.R.string.TITLE_CONFIRM;
	public static final int TITLE_SCROLL_TOP = com.galnovio.R.string.TITLE_SCROLL_TOP;
	public static final int TITLE_SELECT_ALL = com.galnovio.R.string.TITLE_SELECT_ALL;
	public static final int allPhotos = com.galnovio.R.string.allPhotos;
	public static final int monthDay = com.galnovio.R.string.monthDay;
}
