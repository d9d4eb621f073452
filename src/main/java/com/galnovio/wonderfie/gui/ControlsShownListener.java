package com.galnovio.wonderfie.gui;

import android.view.animation.Animation;

/**
 * Once the bars and the cover are back, the book view closes.
 */
final class ControlsShownListener implements Animation.AnimationListener {
	final HomeFragment f;

	ControlsShownListener(HomeFragment f) {
		this.f = f;
	}

	@Override public final void onAnimationEnd(Animation animation) {
		f.closeBookView();
	}

	@Override public final void onAnimationRepeat(Animation animation) {}
	@Override public final void onAnimationStart(Animation animation) {}
}
