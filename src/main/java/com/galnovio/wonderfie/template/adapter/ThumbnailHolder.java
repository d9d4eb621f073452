package com.galnovio.wonderfie.template.adapter;

import android.widget.ImageView;

/**
 * Views of one ImageListAdapter row, kept as the row's tag.
 */
final class ThumbnailHolder {
	final ImageListAdapter adapter;
	ImageView indicator;
	ImageView thumb;

	ThumbnailHolder(ImageListAdapter adapter) {
		this.adapter = adapter;
	}
}
