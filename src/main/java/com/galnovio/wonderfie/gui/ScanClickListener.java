package com.galnovio.wonderfie.gui;

import android.view.View;

/**
 * Set on the scan overlay and its mask while the photo loads, so that taps do not reach the
 * screen below them.
 */
final class ScanClickListener implements View.OnClickListener {
	final EditActivity activity;

	ScanClickListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}
}
