package com.galnovio.wonderfie.gui.beauty;

import android.view.MotionEvent;
import android.view.View;

final class HeightenCompareTouchListener implements View.OnTouchListener {

	final HeightenActivity activity;

	HeightenCompareTouchListener(HeightenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		// The original shows while the compare button is held. Returning true keeps UP and CANCEL
		// coming to this listener.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			activity.heightenView.showOriginal(true);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			activity.heightenView.showOriginal(false);
		}
		return true;
	}

}
