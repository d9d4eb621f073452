package com.galnovio.res;

/**
 * View id resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class Id {
	public static final int containerRL = com.galnovio.R.id.containerRL;
	public static final int descTV = com.galnovio.R.id.descTV;
	public static final int imgIV = com.galnovio.R.id.imgIV;
	public static final int indexTV = com.galnovio.R.id.indexTV;
}
