/*
 * Maps drawable resources for country backgrounds and vote images, tab states, menu and page
 * icons, placeholders and popup styling to int constants. Each value is copied from R.drawable
 * when the class initialises. Names mix camel case and underscores, each following its resource.
 */
package com.galnovio.res;

/**
 * Drawable resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class WidgetDrawableIds {
	/**
	 * There are five country backgrounds (canada, china, english, japan, sweden) plus stock_bg.
	 * The vote set below has six entries and adds usa, which has no matching background constant
	 * here.
	 */
	public static final int canada_bg = com.galnovio.R.drawable.canada_bg;
	public static final int china_bg = com.galnovio.R.drawable.china_bg;
	public static final int curlHint = com.galnovio.R.drawable.curl_hint;
	public static final int defaultBookCover = com.galnovio.R.drawable.default_book_cover;
	public static final int defaultImage = com.galnovio.R.drawable.default_image;
	public static final int discovery_switch_up = com.galnovio.R.drawable.discovery_switch_up;
	public static final int editIconBackground = com.galnovio.R.drawable.edit_icon_background;
	public static final int english_bg = com.galnovio.R.drawable.english_bg;
	/**
	 * Font and tools tabs each have a normal and a selected drawable, so the caller swaps between
	 * the two when a tab's selection changes.
	 */
	public static final int fontTabNormal = com.galnovio.R.drawable.font_tab_normal;
	public static final int fontTabSelected = com.galnovio.R.drawable.font_tab_selected;
	public static final int iconEdit = com.galnovio.R.drawable.icon_edit;
	public static final int iconExport = com.galnovio.R.drawable.icon_export;
	public static final int iconPublish = com.galnovio.R.drawable.icon_publish;
	public static final int iconRename = com.galnovio.R.drawable.icon_rename;
	public static final int japan_bg = com.galnovio.R.drawable.japan_bg;
	public static final int listDivider = com.galnovio.R.drawable.list_divider;
	public static final int memberBadge = com.galnovio.R.drawable.member_badge;
	/**
	 * The menu_icon_ constants are five separate drawables, one per menu action name.
	 */
	public static final int menu_icon_change_background = com.galnovio.R.drawable.menu_icon_change_background;
	public static final int menu_icon_change_photo = com.galnovio.R.drawable.menu_icon_change_photo;
	public static final int menu_icon_clear = com.galnovio.R.drawable.menu_icon_clear;
	public static final int menu_icon_edit = com.galnovio.R.drawable.menu_icon_edit;
	public static final int menu_icon_grab_cut = com.galnovio.R.drawable.menu_icon_grab_cut;
	public static final int option_icon = com.galnovio.R.drawable.option_icon;
	public static final int pageIndicatorBg = com.galnovio.R.drawable.page_indicator_bg;
	public static final int pageNext = com.galnovio.R.drawable.page_next;
	public static final int pagePrev = com.galnovio.R.drawable.page_prev;
	/**
	 * Page backgrounds and page icons are both numbered 1 to 6, one of each per number.
	 */
	public static final int page_bg_1 = com.galnovio.R.drawable.page_bg_1;
	public static final int page_bg_2 = com.galnovio.R.drawable.page_bg_2;
	public static final int page_bg_3 = com.galnovio.R.drawable.page_bg_3;
	public static final int page_bg_4 = com.galnovio.R.drawable.page_bg_4;
	public static final int page_bg_5 = com.galnovio.R.drawable.page_bg_5;
	public static final int page_bg_6 = com.galnovio.R.drawable.page_bg_6;
	public static final int page_icon_1 = com.galnovio.R.drawable.page_icon_1;
	public static final int page_icon_2 = com.galnovio.R.drawable.page_icon_2;
	public static final int page_icon_3 = com.galnovio.R.drawable.page_icon_3;
	public static final int page_icon_4 = com.galnovio.R.drawable.page_icon_4;
	public static final int page_icon_5 = com.galnovio.R.drawable.page_icon_5;
	public static final int page_icon_6 = com.galnovio.R.drawable.page_icon_6;
	public static final int panel_icon = com.galnovio.R.drawable.panel_icon;
	/**
	 * placeholderBackground and placeholder_small are different resources, so they are not
	 * interchangeable.
	 */
	public static final int placeholderBackground = com.galnovio.R.drawable.placeholder_background;
	public static final int placeholder_small = com.galnovio.R.drawable.placeholder_small;
	public static final int popup_background = com.galnovio.R.drawable.popup_background;
	public static final int popup_list_selector = com.galnovio.R.drawable.popup_list_selector;
	public static final int singleCheckButton = com.galnovio.R.drawable.single_check_button;
	public static final int stock_bg = com.galnovio.R.drawable.stock_bg;
	public static final int sweden_bg = com.galnovio.R.drawable.sweden_bg;
	public static final int textMenuIcon = com.galnovio.R.drawable.text_menu_icon;
	public static final int textParamIcon = com.galnovio.R.drawable.text_param_icon;
	public static final int toolsTabNormal = com.galnovio.R.drawable.tools_tab_normal;
	public static final int toolsTabSelected = com.galnovio.R.drawable.tools_tab_selected;
	/**
	 * There are six vote drawables in total.
	 */
	public static final int vote_canada = com.galnovio.R.drawable.vote_canada;
	public static final int vote_china = com.galnovio.R.drawable.vote_china;
	public static final int vote_english = com.galnovio.R.drawable.vote_english;
	public static final int vote_japan = com.galnovio.R.drawable.vote_japan;
	public static final int vote_sweden = com.galnovio.R.drawable.vote_sweden;
	public static final int vote_usa = com.galnovio.R.drawable.vote_usa;
}
