package com.galnovio.wonderfie.template.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Views of one SceneAdapter row, kept as the row's tag.
 */
final class SceneHolder {
	final SceneAdapter adapter;
	ImageView thumb;
	Button downloadButton;
	ProgressBar progressBar;

	SceneHolder(SceneAdapter adapter) {
		this.adapter = adapter;
	}
}
