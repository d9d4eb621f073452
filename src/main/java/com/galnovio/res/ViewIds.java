/*
 * Lists view ids for the member space, login options, password change and avatar screens. Each
 * value is copied from R.id when the class initialises. Most Java names equal their resource
 * names; privacyContainer is the exception.
 */
package com.galnovio.res;

/**
 * View id resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class ViewIds {
	public static final int avatar = com.galnovio.R.id.avatar;
	/**
	 * Equal to Ids.back, because both read R.id.back.
	 */
	public static final int back = com.galnovio.R.id.back;
	public static final int buySpace = com.galnovio.R.id.buySpace;
	public static final int changeAvatar = com.galnovio.R.id.changeAvatar;
	public static final int changePassword = com.galnovio.R.id.changePassword;
	public static final int close = com.galnovio.R.id.close;
	public static final int confirmPassword = com.galnovio.R.id.confirmPassword;
	public static final int continueLogin = com.galnovio.R.id.continueLogin;
	public static final int displayName = com.galnovio.R.id.displayName;
	public static final int editName = com.galnovio.R.id.editName;
	/**
	 * Equal to IdRes.emptyView, because both read R.id.emptyView.
	 */
	public static final int emptyView = com.galnovio.R.id.emptyView;
	public static final int expireDate = com.galnovio.R.id.expireDate;
	/**
	 * There is one login view id per provider, and the names line up with the eight provider icons
	 * in ResourceIds.
	 */
	public static final int facebookLogin = com.galnovio.R.id.facebookLogin;
	public static final int googlePlusLogin = com.galnovio.R.id.googlePlusLogin;
	public static final int instagramLogin = com.galnovio.R.id.instagramLogin;
	public static final int listView = com.galnovio.R.id.listView;
	public static final int loginTypeIcon = com.galnovio.R.id.loginTypeIcon;
	public static final int logout = com.galnovio.R.id.logout;
	public static final int message = com.galnovio.R.id.message;
	public static final int name = com.galnovio.R.id.name;
	public static final int newPassword = com.galnovio.R.id.newPassword;
	public static final int oldPassword = com.galnovio.R.id.oldPassword;
	/**
	 * Password fields, the progress view and the space usage views are separate ids, so each can
	 * be found and updated on its own.
	 */
	public static final int passwordProgress = com.galnovio.R.id.passwordProgress;
	/**
	 * privacyContainer reads R.id.member_fl, so the resource name does not appear in the constant
	 * name.
	 */
	public static final int privacyContainer = com.galnovio.R.id.member_fl;
	public static final int qqLogin = com.galnovio.R.id.qqLogin;
	public static final int sinaLogin = com.galnovio.R.id.sinaLogin;
	public static final int spaceProgress = com.galnovio.R.id.spaceProgress;
	public static final int spaceUsage = com.galnovio.R.id.spaceUsage;
	public static final int switchAccount = com.galnovio.R.id.switchAccount;
	public static final int twitterLogin = com.galnovio.R.id.twitterLogin;
	public static final int wechatLogin = com.galnovio.R.id.wechatLogin;
	public static final int wonderfieLogin = com.galnovio.R.id.wonderfieLogin;
}
