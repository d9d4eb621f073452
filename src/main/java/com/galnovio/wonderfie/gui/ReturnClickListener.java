package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.popup.Callback;

/**
 * OK of the "session missing" dialog: leaves the cut-out editor.
 */
final class ReturnClickListener implements Callback {
	final GrabCutActivity activity;

	ReturnClickListener(GrabCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick() {
		activity.finish();
	}
}
