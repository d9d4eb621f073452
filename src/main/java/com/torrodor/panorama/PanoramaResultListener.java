package com.torrodor.panorama;

import android.graphics.Bitmap;

/**
 * Follows the stitching of a panorama.
 */
public interface PanoramaResultListener {
	void onProcessing();

	void onComplete(Bitmap bitmap);

	void onFailed();
}
