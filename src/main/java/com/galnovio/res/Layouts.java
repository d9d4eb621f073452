package com.galnovio.res;

/**
 * Layout resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class Layouts {
	public static final int action_bar = com.galnovio.R.layout.action_bar;
	public static final int activity_about = com.galnovio.R.layout.activity_about;
	public static final int activity_camera = com.galnovio.R.layout.activity_camera;
	public static final int fragmentBase = com.galnovio.R.layout.fragment_base;
	public static final int fragmentSideBar = com.galnovio.R.layout.fragment_side_bar;
}
