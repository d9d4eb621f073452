package com.torrodor.pager.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the intro page transformers. Before a subclass moves a page, its rotation, scale, pivot
 * and vertical offset are reset; the pager's own slide is cancelled unless isClipEnabled() keeps
 * it, and pages wholly off screen are hidden.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View view, float position);

	@Override
	public void transformPage(View view, float position) {
		onPreTransform(view, position);
		onTransform(view, position);
	}

	/**
	 * True keeps the pager's slide, so the subclass only adds to it.
	 */
	protected boolean isClipEnabled() {
		return false;
	}

	protected void onPreTransform(View view, float position) {
		final float width = view.getWidth();
		view.setRotationX(0f);
		view.setRotationY(0f);
		view.setRotation(0f);
		view.setScaleX(1f);
		view.setScaleY(1f);
		view.setPivotX(0f);
		view.setPivotY(0f);
		view.setTranslationY(0f);
		view.setTranslationX(isClipEnabled() ? 0f : -width * position);
		view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
	}

	/**
	 * Keeps a scale factor within 0..1.
	 */
	protected static float adjustScale(float scale) {
		return scale < 0f ? 0f : (scale > 1f ? 1f : scale);
	}
}
