/*
 * Gives named int constants for view ids used by lists, grids, download and loading widgets, and
 * detail screens. Each value is copied from the matching R.id field when the class initialises.
 * The class has no methods and no state beyond these constants.
 */
package com.galnovio.res;

/**
 * View id resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class IdRes {
	public static final int actionUse = com.galnovio.R.id.actionUse;
	public static final int badge = com.galnovio.R.id.badge;
	public static final int categoryList = com.galnovio.R.id.categoryList;
	public static final int checkBox = com.galnovio.R.id.checkBox;
	public static final int downloadButton = com.galnovio.R.id.downloadButton;
	public static final int downloadProgress = com.galnovio.R.id.downloadProgress;
	/**
	 * This constant and ViewIds.emptyView read the same R.id.emptyView field, so they always hold
	 * the same value.
	 */
	public static final int emptyView = com.galnovio.R.id.emptyView;
	public static final int fontIcon = com.galnovio.R.id.fontIcon;
	public static final int fontStatus = com.galnovio.R.id.fontStatus;
	public static final int fragmentContainer = com.galnovio.R.id.fragmentContainer;
	public static final int grid = com.galnovio.R.id.grid;
	public static final int headerText = com.galnovio.R.id.headerText;
	public static final int image = com.galnovio.R.id.image;
	public static final int loadingProgress = com.galnovio.R.id.loadingProgress;
	public static final int loadingView = com.galnovio.R.id.loadingView;
	/**
	 * The two mag_item constants keep the resource's underscore names rather than the camel case
	 * used for the rest of this class.
	 */
	public static final int mag_item_image = com.galnovio.R.id.mag_item_image;
	public static final int mag_item_title = com.galnovio.R.id.mag_item_title;
	public static final int manageMenu = com.galnovio.R.id.manageMenu;
	public static final int noFontLabel = com.galnovio.R.id.noFontLabel;
	public static final int refreshMenu = com.galnovio.R.id.refreshMenu;
	public static final int selectAllMenu = com.galnovio.R.id.selectAllMenu;
	public static final int selectedMark = com.galnovio.R.id.selectedMark;
	public static final int starImage = com.galnovio.R.id.starImage;
	public static final int templateGrid = com.galnovio.R.id.templateGrid;
	public static final int thumbImage = com.galnovio.R.id.thumbImage;
	/**
	 * This reads the same R.id.title field as Ids.title, so both constants are equal. Either one
	 * matches a view given that id in any layout.
	 */
	public static final int title = com.galnovio.R.id.title;
	public static final int titleText = com.galnovio.R.id.titleText;
	public static final int viewOriginal = com.galnovio.R.id.viewOriginal;
}
