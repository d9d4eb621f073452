/*
 * Names layout resources for list rows, login and password dialogs, magazine template screens,
 * member space and star screens. Each constant is copied from the matching R.layout field when the
 * class initialises.
 */
package com.galnovio.res;

/**
 * Layout resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class LayoutIds {
	public static final int apnList = com.galnovio.R.layout.apn_list;
	public static final int cachedLogin = com.galnovio.R.layout.cached_login;
	public static final int changePasswordDialog = com.galnovio.R.layout.change_password_dialog;
	public static final int fontItem = com.galnovio.R.layout.font_item;
	public static final int loginOptions = com.galnovio.R.layout.login_options;
	/**
	 * Unlike its neighbours, this keeps the resource's underscore name.
	 */
	public static final int mag_list_item = com.galnovio.R.layout.mag_list_item;
	public static final int magazineSelectItem = com.galnovio.R.layout.magazine_select_item;
	public static final int magazineTemplate = com.galnovio.R.layout.magazine_template;
	public static final int magazineTemplateDetail = com.galnovio.R.layout.magazine_template_detail;
	/**
	 * The template screen, its detail view, its grid item and its manager each have their own
	 * layout constant.
	 */
	public static final int magazineTemplateItem = com.galnovio.R.layout.magazine_template_item;
	public static final int magazineTemplateManager = com.galnovio.R.layout.magazine_template_manager;
	public static final int memberSpace = com.galnovio.R.layout.member_space;
	public static final int sceneItem = com.galnovio.R.layout.scene_item;
	public static final int starDetail = com.galnovio.R.layout.star_detail;
	public static final int starList = com.galnovio.R.layout.star_list;
}
