package com.galnovio.core;

/**
 * Resource ids of this screen, grouped by resource type like R; each points at the generated
 * com.galnovio.R entry.
 */
public final class R {
	public static final class anim {
		public static final int album_list_show = com.galnovio.R.anim.album_list_show;
		public static final int fade_in = com.galnovio.R.anim.fade_in;
		public static final int fade_out = com.galnovio.R.anim.fade_out;
		public static final int grow_from_bottom_center_hide = com.galnovio.R.anim.grow_from_bottom_center_hide;
		public static final int grow_from_bottom_center_show = com.galnovio.R.anim.grow_from_bottom_center_show;
		public static final int shrink_to_top_center = com.galnovio.R.anim.shrink_to_top_center;
	}
	public static final class drawable {
		public static final int btn_photo_cols_4 = com.galnovio.R.drawable.btn_photo_cols_4;
		public static final int btn_photo_cols_6 = com.galnovio.R.drawable.btn_photo_cols_6;
		public static final int btn_photo_cols_8 = com.galnovio.R.drawable.btn_photo_cols_8;
		public static final int navbar_more = com.galnovio.R.drawable.navbar_more;
		public static final int navbar_more_album = com.galnovio.R.drawable.navbar_more_album;
		public static final int navbar_more_refresh = com.galnovio.R.drawable.navbar_more_refresh;
	}
	public static final class id {
		public static final int photo_list_album_list = com.galnovio.R.id.photo_list_album_list;
		public static final int photo_list_albums = com.galnovio.R.id.photo_list_albums;
		public static final int photo_list_grid = com.galnovio.R.id.photo_list_grid;
		public static final int photo_list_scroll_top = com.galnovio.R.id.photo_list_scroll_top;
		public static final int photo_list_section_panel = com.galnovio.R.id.photo_list_section_panel;
		public static final int photo_list_sections = com.galnovio.R.id.photo_list_sections;
	}
	public static final class layout {
		public static final int fragment_photo_list = com.galnovio.R.layout.fragment_photo_list;
	}
}
