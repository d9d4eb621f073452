package com.galnovio.graphlibray.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Runs on the UI thread once the preview size is chosen. The preview is shown turned 90 degrees,
 * so the view takes the aspect previewHeight:previewWidth and is scaled to cover its parent,
 * centred. What sticks out on each side, in preview pixels, is kept in marginX and marginY so the
 * picture can be cut to what the user saw.
 */
final class PreviewSizeUpdater implements Runnable {

	final CameraView view;
	final int previewWidth;
	final int previewHeight;

	PreviewSizeUpdater(CameraView view, int previewWidth, int previewHeight) {
		this.view = view;
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;
	}

	@Override
	public final void run() {
		View parent = (View) view.getParent();
		int parentWidth = parent.getWidth();
		int parentHeight = parent.getHeight();
		// Example: a 1080x1920 parent and a 1440x1080 preview (shown as 1080x1440) give a scale of
		// 1.333, a 1440x1920 view and a margin of 135 preview pixels on the left and right.
		float scale = Math.max((float) parentWidth / previewHeight, (float) parentHeight / previewWidth);
		int width = Math.round(previewHeight * scale);
		int height = Math.round(previewWidth * scale);
		int overflowX = (width - parentWidth) / 2;
		int overflowY = (height - parentHeight) / 2;
		view.marginX = (int) (overflowX / scale);
		view.marginY = (int) (overflowY / scale);

		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
			margins.leftMargin = -overflowX;
			margins.topMargin = -overflowY;
			margins.rightMargin = -overflowX;
			margins.bottomMargin = -overflowY;
		}
		view.setLayoutParams(params);
	}
}
