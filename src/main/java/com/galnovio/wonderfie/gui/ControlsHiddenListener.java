package com.galnovio.wonderfie.gui;

import android.view.View;
import android.view.animation.Animation;

/**
 * After the bars and the cover fade out, they are hidden and the side menu slides away.
 */
final class ControlsHiddenListener implements Animation.AnimationListener {
	final HomeFragment f;

	ControlsHiddenListener(HomeFragment f) {
		this.f = f;
	}

	@Override public final void onAnimationEnd(Animation animation) {
		f.topBar.setVisibility(View.GONE);
		f.bottomBar.setVisibility(View.GONE);
		f.coverView.setVisibility(View.GONE);
		new HideControlsTask(this).run();
	}

	@Override public final void onAnimationRepeat(Animation animation) {}
	@Override public final void onAnimationStart(Animation animation) {}
}
