package com.galnovio.res;

/**
 * Raw resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class RawIds {
	public static final int notificationSound = com.galnovio.R.raw.notification_sound;
}
