package com.torrodor.fiebot;

import android.view.View;

final class ModeClickListener implements View.OnClickListener {
	final Main activity;

	ModeClickListener(Main main) {
		activity = main;
	}

	public final void onClick(View v) {
		int id = v.getId();
		// The video panel's two options start a recording, of type 1 or 2, through
		// Main.beginRecording.
		if (id == ViewIds.normalModeButton) {
			Main.beginRecording(activity, 1);
		} else if (id == ViewIds.panoramaModeButton) {
			Main.beginRecording(activity, 2);
		}
	}
}
