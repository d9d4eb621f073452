package com.torrodor.fiebot;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
	final Main activity;

	ResetClickListener(Main main) {
		activity = main;
	}

	public final void onClick(View v) {
		// Stops the recording, tells the dock, then resets the capture UI, in that order.
		activity.cameraManager.stopRecording();
		activity.bleManager.getDockIsp().notifyRecordingStopped();
		activity.resetCaptureUi();
	}
}
