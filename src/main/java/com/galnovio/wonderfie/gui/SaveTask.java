package com.galnovio.wonderfie.gui;

import android.graphics.Bitmap;

import com.galnovio.wonderfie.photo.PhotoUtils;
import com.galnovio.wonderfie.util.FileUtils;

import java.util.Date;

/**
 * Saves the bitmap the editor shows as IMG_<milliseconds>.jpg in the image directory, off the UI
 * thread.
 */
final class SaveTask implements Runnable {
	final EditActivity activity;

	SaveTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Same order as updatePreview: beauty, filtered, source, original.
		Bitmap shown = activity.originalBitmap;
		if (activity.beautyBitmap != null) {
			shown = activity.beautyBitmap;
		} else if (activity.filteredBitmap != null) {
			shown = activity.filteredBitmap;
		} else if (activity.sourceBitmap != null) {
			shown = activity.sourceBitmap;
		}
		String savePath = FileUtils.getImageDir() + "IMG_" + new Date().getTime() + ".jpg";
		PhotoUtils.saveJpeg(shown, savePath);
		activity.runOnUiThread(new EditSaveResultTask(this, savePath));
	}
}
