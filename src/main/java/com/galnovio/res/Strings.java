/*
 * Names string ids for the about and camera pages, login progress, sharing results, error messages
 * and several editing actions. Each value is copied from R.string when the class initialises. Some
 * names repeat constants in StringIds and read the same R field.
 */
package com.galnovio.res;

/**
 * String resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class Strings {
	public static final int about_page_name = com.galnovio.R.string.about_page_name;
	public static final int about_title = com.galnovio.R.string.about_title;
	public static final int album_step = com.galnovio.R.string.album_step;
	public static final int camera_page_name = com.galnovio.R.string.camera_page_name;
	public static final int cancelled = com.galnovio.R.string.cancelled;
	public static final int capture_step = com.galnovio.R.string.capture_step;
	public static final int defaultMessage = com.galnovio.R.string.defaultMessage;
	public static final int hm_wonderfie_take_album_item = com.galnovio.R.string.hm_wonderfie_take_album_item;
	public static final int loginProgress = com.galnovio.R.string.loginProgress;
	/**
	 * Equal to StringIds.networkError, because both read R.string.networkError.
	 */
	public static final int networkError = com.galnovio.R.string.networkError;
	/**
	 * The constants operationFailed, operation_failed and wf_operation_fail read three different
	 * string resources, so their values differ despite the similar names.
	 */
	public static final int operationFailed = com.galnovio.R.string.operationFailed;
	public static final int operation_failed = com.galnovio.R.string.operation_failed;
	public static final int playServicesUnavailable = com.galnovio.R.string.playServicesUnavailable;
	public static final int requestFailed = com.galnovio.R.string.requestFailed;
	public static final int share_failed = com.galnovio.R.string.share_failed;
	public static final int share_succeeded = com.galnovio.R.string.share_succeeded;
	public static final int sharing = com.galnovio.R.string.sharing;
	public static final int speedCategory = com.galnovio.R.string.speedCategory;
	public static final int unsupported_version = com.galnovio.R.string.unsupported_version;
	public static final int wechatUnavailable = com.galnovio.R.string.wechatUnavailable;
	public static final int wf_change_background = com.galnovio.R.string.wf_change_background;
	public static final int wf_operation_fail = com.galnovio.R.string.wf_operation_fail;
}
