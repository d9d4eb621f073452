/*
 * Provides string ids for login and authorisation results, password change messages, payment and
 * order steps, download messages and time units. Each value is copied from the matching R.string
 * field when the class initialises. The class has no methods and no state beyond these constants.
 */
package com.galnovio.res;

/**
 * String resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class StringRes {
	public static final int authCancelled = com.galnovio.R.string.authCancelled;
	public static final int authFailed = com.galnovio.R.string.authFailed;
	public static final int changeAvatar = com.galnovio.R.string.changeAvatar;
	public static final int changingPassword = com.galnovio.R.string.changingPassword;
	public static final int creatingOrder = com.galnovio.R.string.creatingOrder;
	public static final int defaultErrorText = com.galnovio.R.string.defaultErrorText;
	public static final int downloadSpeed = com.galnovio.R.string.downloadSpeed;
	public static final int downloadSuccess = com.galnovio.R.string.downloadSuccess;
	/**
	 * Singular and plural hour texts are two separate string resources rather than one plural
	 * resource, so the caller must pick one from the count, for example hourSingular for 1 and
	 * hoursPlural for 2.
	 */
	public static final int hourSingular = com.galnovio.R.string.hourSingular;
	public static final int hoursPlural = com.galnovio.R.string.hoursPlural;
	public static final int loginFailedText = com.galnovio.R.string.loginFailedText;
	public static final int loginRequiredText = com.galnovio.R.string.loginRequiredText;
	/**
	 * Minutes are split the same way, into minuteSingular and minutesPlural.
	 */
	public static final int minuteSingular = com.galnovio.R.string.minuteSingular;
	public static final int minutesPlural = com.galnovio.R.string.minutesPlural;
	public static final int noticeText = com.galnovio.R.string.noticeText;
	/**
	 * The password messages are distinct resources: one for a finished change, one for mismatched
	 * entries and one for an unchanged password.
	 */
	public static final int passwordChanged = com.galnovio.R.string.passwordChanged;
	public static final int passwordMismatch = com.galnovio.R.string.passwordMismatch;
	public static final int passwordUnchanged = com.galnovio.R.string.passwordUnchanged;
	public static final int paymentCompleted = com.galnovio.R.string.paymentCompleted;
	public static final int paymentMethodRequired = com.galnovio.R.string.paymentMethodRequired;
	public static final int paymentPageName = com.galnovio.R.string.paymentPageName;
	public static final int paymentTitle = com.galnovio.R.string.paymentTitle;
	public static final int quantityFormat = com.galnovio.R.string.quantityFormat;
	public static final int quantityRequired = com.galnovio.R.string.quantityRequired;
	public static final int selectedSize = com.galnovio.R.string.selectedSize;
	public static final int sessionExpiredText = com.galnovio.R.string.sessionExpiredText;
	public static final int submittingPayment = com.galnovio.R.string.submittingPayment;
	public static final int todayPrefix = com.galnovio.R.string.todayPrefix;
}
