package com.galnovio.wonderfie.util;

import com.galnovio.R;

/**
 * The texts of the first-use hints, by hint.
 */
public final class GuideSettings {

	private GuideSettings() {
	}

	/**
	 * After the first scene was picked: the cut-out can be moved, turned and coloured.
	 */
	public static int changeBackground() {
		return R.string.guide_change_background;
	}

	/**
	 * Fonts are downloaded by tapping them.
	 */
	public static int font() {
		return R.string.guide_font;
	}
}
