package com.galnovio.res;

/**
 * Style resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class Style {
	public static final int PickerDialogTheme = com.galnovio.R.style.PickerDialogTheme;
}
