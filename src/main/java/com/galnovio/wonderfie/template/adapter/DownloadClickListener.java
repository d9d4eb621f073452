/*
 * Binds one row's button, progress bar and scene, so that a tap calls SceneAdapter.startDownload
 * with progress 0 and that row's views, on which the adapter shows the download.
 */
package com.galnovio.wonderfie.template.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.galnovio.wonderfie.source.scene.Scene;

/**
 * The download button of a scene never loaded: starts its download from 0.
 */
final class DownloadClickListener implements View.OnClickListener {
	final Button button;
	final ProgressBar progressBar;
	final Scene scene;
	final SceneAdapter adapter;

	DownloadClickListener(SceneAdapter adapter, Button button,
			ProgressBar progressBar, Scene scene) {
		this.adapter = adapter;
		this.button = button;
		this.progressBar = progressBar;
		this.scene = scene;
	}

	@Override
	public void onClick(View v) {
		adapter.startDownload(button, progressBar, 0, scene);
	}
}
