/*
 * Holds drawable ids for a default avatar and one icon per login provider. Each is copied from
 * R.drawable when the class initialises.
 */
package com.galnovio.res;

/**
 * Drawable resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class ResourceIds {
	public static final int defaultAvatar = com.galnovio.R.drawable.default_avatar;
	public static final int facebookIcon = com.galnovio.R.drawable.facebook_icon;
	public static final int googlePlusIcon = com.galnovio.R.drawable.google_plus_icon;
	public static final int instagramIcon = com.galnovio.R.drawable.instagram_icon;
	public static final int qqIcon = com.galnovio.R.drawable.qq_icon;
	public static final int sinaIcon = com.galnovio.R.drawable.sina_icon;
	public static final int twitterIcon = com.galnovio.R.drawable.twitter_icon;
	public static final int wechatIcon = com.galnovio.R.drawable.wechat_icon;
	/**
	 * The eight provider icons match, by name, the eight login view ids in ViewIds.
	 */
	public static final int wonderfieIcon = com.galnovio.R.drawable.wonderfie_icon;
}
