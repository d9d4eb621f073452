package com.galnovio.wonderfie.gui;

import android.graphics.Bitmap;

/**
 * Applies the colour values and the effect to the source into filteredBitmap (none when nothing
 * is changed), then beautifies that result again, off the UI thread.
 */
final class ApplyEffectsTask implements Runnable {
	final EditActivity activity;

	ApplyEffectsTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Bitmap oldFiltered = activity.filteredBitmap;
		Bitmap oldBeauty = activity.beautyBitmap;
		Bitmap filtered = null;
		if (activity.hasEdits()) {
			filtered = activity.beautyJni.applyBeauty(EditActivity.getBeautySource(activity), activity.lumValue,
					activity.conValue, activity.satValue, activity.hueValue, activity.selectedEffect);
		}
		activity.filteredBitmap = filtered;
		activity.beautyBitmap = ProcessImageTask.beautify(activity, activity.currentBitmap());
		activity.runOnUiThread(new PreviewUpdateTask(activity, false, oldFiltered, oldBeauty));
	}
}
