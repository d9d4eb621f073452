/*
 * Holds a paused row's button, progress bar, template and the percent it had reached. On a tap it
 * hands them all to SceneAdapter.startDownload, which starts the template's download again from
 * that percent.
 */
package com.galnovio.wonderfie.template.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.galnovio.wonderfie.template.object.TemplateObject;

/**
 * The "resume" button of a paused download: starts it again from its saved progress.
 */
final class ProgressClickListener implements View.OnClickListener {
	final Button button;
	final ProgressBar progressBar;
	/**
	 * This value is fixed when the listener is built; progress made later is not seen unless a new
	 * listener is set.
	 */
	final float progress;
	final TemplateObject object;
	final SceneAdapter adapter;

	ProgressClickListener(SceneAdapter adapter, Button button,
			ProgressBar progressBar, float progress, TemplateObject object) {
		this.adapter = adapter;
		this.button = button;
		this.progressBar = progressBar;
		this.progress = progress;
		this.object = object;
	}

	@Override
	public void onClick(View v) {
		adapter.startDownload(button, progressBar, progress, object);
	}
}
