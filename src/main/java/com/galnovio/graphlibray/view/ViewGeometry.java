package com.galnovio.graphlibray.view;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Measures shared by the image views.
 */
public final class ViewGeometry {

	private ViewGeometry() {
	}

	/**
	 * Where the bitmap is drawn when fitted into the view and centred, in view pixels.
	 */
	public static RectF fitCentre(View view, Bitmap bitmap) {
		float fit = Math.min((float) view.getWidth() / bitmap.getWidth(), (float) view.getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * fit;
		float h = bitmap.getHeight() * fit;
		return new RectF((view.getWidth() - w) / 2, (view.getHeight() - h) / 2, (view.getWidth() + w) / 2,
				(view.getHeight() + h) / 2);
	}

	/**
	 * The distance between the first two pointers.
	 */
	static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
