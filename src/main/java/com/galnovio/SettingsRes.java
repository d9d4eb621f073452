package com.galnovio;

/**
 * Resource ids of this screen, grouped by resource type like R; each points at the generated
 * com.galnovio.R entry.
 */
public final class SettingsRes {
	public static final class drawable {
		public static final int ic_login_facebook = com.galnovio.R.drawable.ic_login_facebook;
		public static final int ic_login_google_plus = com.galnovio.R.drawable.ic_login_google_plus;
		public static final int ic_login_instagram = com.galnovio.R.drawable.ic_login_instagram;
		public static final int ic_login_qq = com.galnovio.R.drawable.ic_login_qq;
		public static final int ic_login_sina = com.galnovio.R.drawable.ic_login_sina;
		public static final int ic_login_system = com.galnovio.R.drawable.ic_login_system;
		public static final int ic_login_twitter = com.galnovio.R.drawable.ic_login_twitter;
		public static final int ic_login_wechat = com.galnovio.R.drawable.ic_login_wechat;
	}
	public static final class id {
		public static final int about_row = com.galnovio.R.id.about_row;
		public static final int album_view_type_row = com.galnovio.R.id.album_view_type_row;
		public static final int album_view_type_text = com.galnovio.R.id.album_view_type_text;
		public static final int beep_switch = com.galnovio.R.id.beep_switch;
		public static final int clear_cache_row = com.galnovio.R.id.clear_cache_row;
		public static final int feedback_row = com.galnovio.R.id.feedback_row;
		public static final int graph_late_beauty_blur_switch = com.galnovio.R.id.graph_late_beauty_blur_switch;
		public static final int graph_late_beauty_options = com.galnovio.R.id.graph_late_beauty_options;
		public static final int graph_late_beauty_switch = com.galnovio.R.id.graph_late_beauty_switch;
		public static final int graph_late_beauty_white_switch = com.galnovio.R.id.graph_late_beauty_white_switch;
		public static final int graph_save_original_switch = com.galnovio.R.id.graph_save_original_switch;
		public static final int invite_friends_row = com.galnovio.R.id.invite_friends_row;
		public static final int login_text = com.galnovio.R.id.login_text;
		public static final int member_avatar = com.galnovio.R.id.member_avatar;
		public static final int member_detail_group = com.galnovio.R.id.member_detail_group;
		public static final int member_name_text = com.galnovio.R.id.member_name_text;
		public static final int member_row = com.galnovio.R.id.member_row;
		public static final int privacy_row = com.galnovio.R.id.privacy_row;
		public static final int share_option_row = com.galnovio.R.id.share_option_row;
		public static final int sync_options_group = com.galnovio.R.id.sync_options_group;
		public static final int sync_options_row = com.galnovio.R.id.sync_options_row;
		public static final int sync_range_group = com.galnovio.R.id.sync_range_group;
		public static final int sync_range_row = com.galnovio.R.id.sync_range_row;
		public static final int sync_range_text = com.galnovio.R.id.sync_range_text;
		public static final int sync_switch = com.galnovio.R.id.sync_switch;
		public static final int sync_wifi_switch = com.galnovio.R.id.sync_wifi_switch;
		public static final int version_text = com.galnovio.R.id.version_text;
		public static final int widget_setting_row = com.galnovio.R.id.widget_setting_row;
		public static final int widget_setting_text = com.galnovio.R.id.widget_setting_text;
	}
	public static final class layout {
		public static final int fragment_settings = com.galnovio.R.layout.fragment_settings;
	}
	public static final class string {
		public static final int album_view_type_0 = com.galnovio.R.string.album_view_type_0;
		public static final int album_view_type_1 = com.galnovio.R.string.album_view_type_1;
		public static final int album_view_type_dialog_title = com.galnovio.R.string.album_view_type_dialog_title;
		public static final int event_album_view_type = com.galnovio.R.string.event_album_view_type;
		public static final int event_graph_late_beauty = com.galnovio.R.string.event_graph_late_beauty;
		public static final int event_graph_late_beauty_blur = com.galnovio.R.string.event_graph_late_beauty_blur;
		public static final int event_graph_late_beauty_white = com.galnovio.R.string.event_graph_late_beauty_white;
		public static final int event_graph_save_original = com.galnovio.R.string.event_graph_save_original;
		public static final int event_share_option = com.galnovio.R.string.event_share_option;
		public static final int event_sync = com.galnovio.R.string.event_sync;
		public static final int event_sync_range = com.galnovio.R.string.event_sync_range;
		public static final int event_sync_wifi = com.galnovio.R.string.event_sync_wifi;
		public static final int event_system_beep = com.galnovio.R.string.event_system_beep;
		public static final int event_widget_setting = com.galnovio.R.string.event_widget_setting;
		public static final int member_not_logged_in = com.galnovio.R.string.member_not_logged_in;
		public static final int share_option_dialog_title = com.galnovio.R.string.share_option_dialog_title;
		public static final int share_option_private = com.galnovio.R.string.share_option_private;
		public static final int share_option_public = com.galnovio.R.string.share_option_public;
		public static final int share_option_select_books = com.galnovio.R.string.share_option_select_books;
		public static final int sync_range_all = com.galnovio.R.string.sync_range_all;
		public static final int sync_range_dialog_title = com.galnovio.R.string.sync_range_dialog_title;
		public static final int sync_range_one_month = com.galnovio.R.string.sync_range_one_month;
		public static final int sync_range_one_year = com.galnovio.R.string.sync_range_one_year;
		public static final int sync_range_six_months = com.galnovio.R.string.sync_range_six_months;
		public static final int sync_range_three_months = com.galnovio.R.string.sync_range_three_months;
		public static final int title_about = com.galnovio.R.string.title_about;
		public static final int title_clear_cache = com.galnovio.R.string.title_clear_cache;
		public static final int title_feedback = com.galnovio.R.string.title_feedback;
		public static final int title_login = com.galnovio.R.string.title_login;
		public static final int title_member_profile = com.galnovio.R.string.title_member_profile;
		public static final int title_privacy = com.galnovio.R.string.title_privacy;
		public static final int widget_mode_0 = com.galnovio.R.string.widget_mode_0;
		public static final int widget_mode_1 = com.galnovio.R.string.widget_mode_1;
		public static final int widget_mode_2 = com.galnovio.R.string.widget_mode_2;
	}
}
