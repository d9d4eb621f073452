package com.galnovio.res;

/**
 * Style resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class StyleIds {
	public static final int loginDialog = com.galnovio.R.style.loginDialog;
}
