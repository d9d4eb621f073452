package com.torrodor.pager.transforms;

import android.view.View;

/**
 * The outgoing left page slides away; the incoming right page waits underneath and grows from
 * three quarters to full size.
 */
public class ZoomStackTransform extends BaseTransformer {
	private final static float MIN_SCALE = 0.75f;

	@Override
	protected final void onTransform(View view, float position) {
		if (position < 0f) {
			view.setTranslationX(0f);
		} else {
			// position 0.5 gives scale 0.875; the page stays under the current one.
			float scale = adjustScale(MIN_SCALE + (1f - MIN_SCALE) * (1f - position));
			view.setPivotX(0.5f * view.getWidth());
			view.setPivotY(0.5f * view.getHeight());
			view.setScaleX(scale);
			view.setScaleY(scale);
			view.setTranslationX(-view.getWidth() * position);
		}
	}

	@Override
	protected final boolean isClipEnabled() {
		return true;
	}
}
