package com.torrodor.fiebot;

import android.view.View;

final class ModeClickListener implements View.OnClickListener {
	final Main activity;

	ModeClickListener(Main main) {
		activity = main;
	}

	public final void onClick(View v) {
		int id = v.getId();
		// Normal mode is passed as 1 and panorama as 2 to Main.selectMode.
		if (id == ViewIds.normalModeButton) {
			Main.beginRecording(activity, 1);
		} else if (id == ViewIds.panoramaModeButton) {
			Main.beginRecording(activity, 2);
		}
	}
}
