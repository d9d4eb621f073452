package com.galnovio.resources;

/**
 * Menu resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class MenuRes {
	public static final int payment = com.galnovio.R.menu.payment;
}
