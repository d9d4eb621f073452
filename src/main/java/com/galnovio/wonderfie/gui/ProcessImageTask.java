package com.galnovio.wonderfie.gui;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Beautifies the current bitmap (after colours and effect) with the whiten and blur values into
 * beautyBitmap, off the UI thread. Slimming, eye enlarging and acne are applied by the manual
 * editors; their automatic values stay 0 outside advanced mode.
 */
final class ProcessImageTask implements Runnable {
	final EditActivity activity;

	ProcessImageTask(EditActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns null when both values are 0 (nothing to apply) or there is no source.
	 */
	static Bitmap beautify(EditActivity activity, Bitmap source) {
		if (source == null || (activity.whitenValue == 0 && activity.blurValue == 0)) {
			return null;
		}
		Mat src = new Mat();
		Utils.bitmapToMat(source, src);
		Mat dst = new Mat();
		activity.beautyJni.beautySkin(src.nativeObj, dst.nativeObj, activity.blurValue, activity.whitenValue, 0);
		Bitmap result = Bitmap.createBitmap(dst.cols(), dst.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(dst, result);
		src.release();
		dst.release();
		return result;
	}

	@Override
	public final void run() {
		Bitmap old = activity.beautyBitmap;
		activity.beautyBitmap = beautify(activity, activity.currentBitmap());
		// The replaced bitmap is recycled on the UI thread once the new one is shown.
		activity.runOnUiThread(new PreviewUpdateTask(activity, false, old));
	}
}
