package com.galnovio.wonderfie.gui;

import android.graphics.Bitmap;
import android.view.View;

import com.galnovio.graphlibray.imaging.BitmapRecycler;
import com.galnovio.wonderfie.WFApp;

/**
 * UI end of the editor's background tasks: shows the newest bitmap, then recycles the ones it
 * replaced. After loading it also ends the scan, shows the compare button and opens the auto
 * level panel.
 */
final class PreviewUpdateTask implements Runnable {
	final EditActivity activity;
	final boolean loaded;
	final Bitmap[] replaced;

	PreviewUpdateTask(EditActivity activity, boolean loaded, Bitmap... replaced) {
		this.activity = activity;
		this.loaded = loaded;
		this.replaced = replaced;
	}

	@Override
	public final void run() {
		WFApp.getInstance().dismissLoadingDialog();
		activity.updatePreview();
		for (Bitmap bitmap : replaced) {
			// A bitmap that still is one of the layers is kept.
			if (bitmap != null && bitmap != activity.originalBitmap && bitmap != activity.sourceBitmap
					&& bitmap != activity.filteredBitmap && bitmap != activity.beautyBitmap) {
				BitmapRecycler.recycle(bitmap);
			}
		}
		if (loaded) {
			EditActivity.finishScan(activity);
			activity.compareButton.setVisibility(View.VISIBLE);
			EditActivity.openPanel(activity, activity.autoLevelTab);
		}
	}
}
