package com.galnovio.graphlibray.effect;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Renders effect previews of one source bitmap (the editor's effect strip).
 */
public class EffectProcessor {

	private final EffectBase effectBase = new EffectBase();
	private Bitmap sourceBitmap;

	public void setSourceBitmap(Bitmap bitmap) {
		sourceBitmap = bitmap;
	}

	/**
	 * Returns a new bitmap with effect number effectIndex applied to the source bitmap.
	 */
	public Bitmap renderPreview(int effectIndex) {
		if (sourceBitmap == null) {
			return null;
		}
		Mat src = new Mat();
		Mat dst = new Mat();
		Utils.bitmapToMat(sourceBitmap, src);
		effectBase.applyEffect(src.nativeObj, dst.nativeObj, effectIndex);
		Bitmap result = Bitmap.createBitmap(dst.cols(), dst.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(dst, result);
		EffectBase.release(src);
		EffectBase.release(dst);
		return result;
	}
}
