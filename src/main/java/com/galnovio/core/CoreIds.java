package com.galnovio.core;

/**
 * View id resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class CoreIds {
	public static final int starName = com.galnovio.R.id.starName;
}
