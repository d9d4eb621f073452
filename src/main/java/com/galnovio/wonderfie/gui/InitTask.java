package com.galnovio.wonderfie.gui;

import android.graphics.Bitmap;

/**
 * Loads the photo of the editor off the UI thread: decodes the "filepath" extra, restores the
 * auto level stored under "AutoLevel" in the "Edit" preferences and beautifies the photo with it.
 */
final class InitTask implements Runnable {
	final EditActivity activity;

	InitTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.intentExtras != null) {
			activity.imagePath = activity.intentExtras.getString("filepath");
		}
		activity.originalBitmap = activity.decodeEditBitmap();
		EditActivity.applyPreset(activity, activity.editPrefs.getInt("AutoLevel", 0));
		Bitmap beauty = ProcessImageTask.beautify(activity, activity.currentBitmap());
		activity.beautyBitmap = beauty;
		activity.runOnUiThread(new PreviewUpdateTask(activity, true));
	}
}
