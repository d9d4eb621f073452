package com.galnovio;

/**
 * Resource ids of this screen, grouped by resource type like R; each points at the generated
 * com.galnovio.R entry.
 */
public final class CutR {
	public static final class color {
		public static final int tab_text = com.galnovio.R.color.tab_text;
		public static final int tab_text_active = com.galnovio.R.color.tab_text_active;
	}
	public static final class drawable {
		public static final int btn_redo = com.galnovio.R.drawable.btn_redo;
		public static final int btn_redo_disabled = com.galnovio.R.drawable.btn_redo_disabled;
		public static final int btn_undo = com.galnovio.R.drawable.btn_undo;
		public static final int btn_undo_disabled = com.galnovio.R.drawable.btn_undo_disabled;
		public static final int seekbar_progress = com.galnovio.R.drawable.seekbar_progress;
		public static final int seekbar_thumb = com.galnovio.R.drawable.seekbar_thumb;
		public static final int tip_grabcut = com.galnovio.R.drawable.tip_grabcut;
		public static final int tip_grabcut_curve = com.galnovio.R.drawable.tip_grabcut_curve;
	}
	public static final class id {
		public static final int btn_back = com.galnovio.R.id.btn_back;
		public static final int btn_done = com.galnovio.R.id.btn_done;
		public static final int btn_help = com.galnovio.R.id.btn_help;
		public static final int btn_redo = com.galnovio.R.id.btn_redo;
		public static final int btn_undo = com.galnovio.R.id.btn_undo;
		public static final int grabcut_view = com.galnovio.R.id.grabcut_view;
		public static final int layout_seekbar = com.galnovio.R.id.layout_seekbar;
		public static final int matting_view = com.galnovio.R.id.matting_view;
		public static final int pen_view = com.galnovio.R.id.pen_view;
		public static final int photocut_content = com.galnovio.R.id.photocut_content;
		public static final int seekbar_pen = com.galnovio.R.id.seekbar_pen;
		public static final int tab_curve = com.galnovio.R.id.tab_curve;
		public static final int tab_matting = com.galnovio.R.id.tab_matting;
		public static final int tab_original = com.galnovio.R.id.tab_original;
		public static final int tab_restore = com.galnovio.R.id.tab_restore;
		public static final int tab_second = com.galnovio.R.id.tab_second;
		public static final int tv_change_background = com.galnovio.R.id.tv_change_background;
	}
	public static final class layout {
		public static final int actionbar_grabcut = com.galnovio.R.layout.actionbar_grabcut;
		public static final int activity_grabcut = com.galnovio.R.layout.activity_grabcut;
		public static final int activity_photocut = com.galnovio.R.layout.activity_photocut;
	}
	public static final class string {
		public static final int event_grabcut_help = com.galnovio.R.string.event_grabcut_help;
		public static final int grabcut_prompt_primary = com.galnovio.R.string.grabcut_prompt_primary;
		public static final int grabcut_prompt_secondary = com.galnovio.R.string.grabcut_prompt_secondary;
		public static final int msg_file_not_exist = com.galnovio.R.string.msg_file_not_exist;
		public static final int msg_processing = com.galnovio.R.string.msg_processing;
		public static final int msg_session_missing = com.galnovio.R.string.msg_session_missing;
		public static final int page_photo_cut = com.galnovio.R.string.page_photo_cut;
	}
}
