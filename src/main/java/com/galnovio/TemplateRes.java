package com.galnovio;

/**
 * Resource ids of this screen, grouped by resource type like R; each points at the generated
 * com.galnovio.R entry.
 */
public final class TemplateRes {
	public static final class id {
		public static final int empty_view = com.galnovio.R.id.empty_view;
	}
	public static final class string {
		public static final int load_failed = com.galnovio.R.string.load_failed;
	}
}
