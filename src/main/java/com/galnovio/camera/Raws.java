package com.galnovio.camera;

/**
 * Raw resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class Raws {
	public static final int shutter_sound = com.galnovio.R.raw.shutter_sound;
}
