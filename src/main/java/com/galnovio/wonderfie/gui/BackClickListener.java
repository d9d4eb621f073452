package com.galnovio.wonderfie.gui;

import android.view.View;

/**
 * The action bar's back button acts like the back key.
 */
final class BackClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BackClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override public final void onClick(View v) {
		activity.onBackPressed();
	}
}
