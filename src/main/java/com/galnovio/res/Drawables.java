/*
 * Maps drawable resources to plain int constants so other code can refer to icons, list item
 * backgrounds, a photo checkbox and numbered scene images through this class rather than through R
 * directly. Each value is read from the matching R.drawable field when the class initialises and
 * does not change afterwards. The class has no methods and no state beyond these constants.
 */
package com.galnovio.res;

/**
 * Drawable resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class Drawables {
	public static final int delete_icon = com.galnovio.R.drawable.delete_icon;
	public static final int edit_icon = com.galnovio.R.drawable.edit_icon;
	public static final int home_icon = com.galnovio.R.drawable.home_icon;
	/**
	 * The Java name is camel case while the resource is item_background. Renaming the drawable
	 * file means changing only the right-hand side, but renaming the constant means changing every
	 * caller.
	 */
	public static final int itemBackground = com.galnovio.R.drawable.item_background;
	public static final int itemDivider = com.galnovio.R.drawable.item_divider;
	public static final int photoCheckbox = com.galnovio.R.drawable.photo_checkbox;
	/**
	 * Scene backgrounds are numbered 1 to 12 and listed in text order, so sceneBg10 to sceneBg12
	 * sit between sceneBg1 and sceneBg2. Nothing here maps a number to a constant, so the order
	 * has no meaning.
	 */
	public static final int sceneBg1 = com.galnovio.R.drawable.scene_bg1;
	public static final int sceneBg10 = com.galnovio.R.drawable.scene_bg10;
	public static final int sceneBg11 = com.galnovio.R.drawable.scene_bg11;
	public static final int sceneBg12 = com.galnovio.R.drawable.scene_bg12;
	public static final int sceneBg2 = com.galnovio.R.drawable.scene_bg2;
	public static final int sceneBg3 = com.galnovio.R.drawable.scene_bg3;
	public static final int sceneBg4 = com.galnovio.R.drawable.scene_bg4;
	public static final int sceneBg5 = com.galnovio.R.drawable.scene_bg5;
	public static final int sceneBg6 = com.galnovio.R.drawable.scene_bg6;
	public static final int sceneBg7 = com.galnovio.R.drawable.scene_bg7;
	public static final int sceneBg8 = com.galnovio.R.drawable.scene_bg8;
	public static final int sceneBg9 = com.galnovio.R.drawable.scene_bg9;
	/**
	 * This is the only front-layer scene constant in the class; the other numbers have a
	 * background and a thumbnail but no front entry.
	 */
	public static final int sceneFront10 = com.galnovio.R.drawable.scene_front10;
	/**
	 * Thumbnails cover the same numbers, 1 to 12, as the scene backgrounds, with one constant per
	 * number.
	 */
	public static final int sceneThumb1 = com.galnovio.R.drawable.scene_thumb1;
	public static final int sceneThumb10 = com.galnovio.R.drawable.scene_thumb10;
	public static final int sceneThumb11 = com.galnovio.R.drawable.scene_thumb11;
	public static final int sceneThumb12 = com.galnovio.R.drawable.scene_thumb12;
	public static final int sceneThumb2 = com.galnovio.R.drawable.scene_thumb2;
	public static final int sceneThumb3 = com.galnovio.R.drawable.scene_thumb3;
	public static final int sceneThumb4 = com.galnovio.R.drawable.scene_thumb4;
	public static final int sceneThumb5 = com.galnovio.R.drawable.scene_thumb5;
	public static final int sceneThumb6 = com.galnovio.R.drawable.scene_thumb6;
	public static final int sceneThumb7 = com.galnovio.R.drawable.scene_thumb7;
	public static final int sceneThumb8 = com.galnovio.R.drawable.scene_thumb8;
	public static final int sceneThumb9 = com.galnovio.R.drawable.scene_thumb9;
}
