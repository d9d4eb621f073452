package com.galnovio.wonderfie.gui;

import android.view.View;

final class EffectClickListener implements View.OnClickListener {
	final EditActivity activity;

	EffectClickListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The view is the effect item; its tag holds the EffectType.
		EditActivity.selectEffect(activity, v);
	}
}
