package com.galnovio.res;

/**
 * Animation resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class Anims {
	public static final int activity_enter = com.galnovio.R.anim.activity_enter;
	public static final int activity_exit = com.galnovio.R.anim.activity_exit;
	public static final int panel_in = com.galnovio.R.anim.panel_in;
	public static final int panel_out = com.galnovio.R.anim.panel_out;
}
