package com.galnovio;

/**
 * Resource ids of this screen, grouped by resource type like R; each points at the generated
 * com.galnovio.R entry.
 */
public final class WebViewRes {
	public static final class id {
		public static final int loading_view = com.galnovio.R.id.loading_view;
		public static final int web_view = com.galnovio.R.id.web_view;
	}
	public static final class layout {
		public static final int fragment_web_view = com.galnovio.R.layout.fragment_web_view;
	}
}
