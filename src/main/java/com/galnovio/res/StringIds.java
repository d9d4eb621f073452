/*
 * Gathers string ids for notices, account and storage messages, update prompts and photo choices,
 * each copied from R.string when the class initialises. Two constants use Java names that differ
 * from their resource names.
 */
package com.galnovio.res;

/**
 * String resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class StringIds {
	public static final int apnNotifyId = com.galnovio.R.string.apnNotifyId;
	public static final int apnTicker = com.galnovio.R.string.apnTicker;
	public static final int buySpaceTitle = com.galnovio.R.string.buySpaceTitle;
	public static final int changeAvatarTitle = com.galnovio.R.string.changeAvatarTitle;
	public static final int checkFailed = com.galnovio.R.string.checkFailed;
	public static final int choosePhoto = com.galnovio.R.string.choosePhoto;
	public static final int expireDate = com.galnovio.R.string.expireDate;
	public static final int later = com.galnovio.R.string.later;
	public static final int loginEventCategory = com.galnovio.R.string.loginEventCategory;
	public static final int logoutConfirm = com.galnovio.R.string.logoutConfirm;
	/**
	 * Equal to Strings.networkError, because both read R.string.networkError.
	 */
	public static final int networkError = com.galnovio.R.string.networkError;
	public static final int newVersionTitle = com.galnovio.R.string.newVersionTitle;
	public static final int noUpdate = com.galnovio.R.string.noUpdate;
	public static final int operationDone = com.galnovio.R.string.operationDone;
	/**
	 * Equal to Strings.operationFailed, because both read R.string.operationFailed.
	 */
	public static final int operationFailed = com.galnovio.R.string.operationFailed;
	/**
	 * The short name pageName reads R.string.apnListPageName, so searching for the resource name
	 * will not find this constant.
	 */
	public static final int pageName = com.galnovio.R.string.apnListPageName;
	public static final int privacyLoadFailed = com.galnovio.R.string.privacyLoadFailed;
	public static final int spaceUsage = com.galnovio.R.string.spaceUsage;
	public static final int takePhoto = com.galnovio.R.string.takePhoto;
	/**
	 * Likewise, title reads R.string.apnListTitle and is not the same value as Ids.title or
	 * IdRes.title, which are view ids.
	 */
	public static final int title = com.galnovio.R.string.apnListTitle;
	public static final int upgrade = com.galnovio.R.string.upgrade;
}
