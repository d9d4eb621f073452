package com.torrodor.fiebot;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {
	final Main activity;

	ControlClickListener(Main main) {
		activity = main;
	}

	public final void onClick(View v) {
		// clearTrackSelection runs on every click. endControlAction runs only when a camera
		// controller exists, and unknown ids still get both.
		Main.clearTrackSelection(activity);

		int id = v.getId();
		if (activity.cameraController != null) {
			if (id == ViewIds.controlUp) {
				activity.cameraController.onKey501();
			} else if (id == ViewIds.controlDown) {
				activity.cameraController.onKey502();
			} else if (id == ViewIds.controlLeft) {
				activity.cameraController.onKey503();
			} else if (id == ViewIds.controlRight) {
				activity.cameraController.onKey504();
			}

			Main.endControlAction(activity);
		}
	}
}
