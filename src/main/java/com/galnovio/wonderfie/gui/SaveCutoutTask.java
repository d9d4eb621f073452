package com.galnovio.wonderfie.gui;

import android.graphics.Bitmap;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.FileUtils;

/**
 * Builds and saves the cut-out off the UI thread (as <session id>.png in the portrait directory)
 * and tells the history lists to reload.
 */
final class SaveCutoutTask implements Runnable {
	final GrabCutActivity activity;

	SaveCutoutTask(GrabCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Bitmap cutout = GrabCutActivity.getCutoutBitmap(activity);
		String savePath = null;
		if (cutout != null) {
			savePath = FileUtils.getPortraitDir() + activity.sessionId + ".png";
			WFApp.getInstance().broadcastAction("com.galnovio.wonderfie.action.history.refresh", null);
		}
		activity.runOnUiThread(new CutoutSavedTask(this, cutout, savePath));
	}
}
