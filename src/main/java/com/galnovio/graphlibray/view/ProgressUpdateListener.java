package com.galnovio.graphlibray.view;

import android.animation.ValueAnimator;

/**
 * Moves the bar to each value of its progress animation.
 */
final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final CircleProgressBar bar;

	ProgressUpdateListener(CircleProgressBar bar) {
		this.bar = bar;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		bar.setProgress((Integer) animation.getAnimatedValue());
	}
}
