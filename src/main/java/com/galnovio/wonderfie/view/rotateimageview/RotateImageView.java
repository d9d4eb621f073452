package com.galnovio.wonderfie.view.rotateimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon that turns against the device's rotation so that it stays upright.
 */
public class RotateImageView extends ImageView {

	private static final long DURATION = 200;

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * degrees: the device's rotation (0, 90, 180, 270, or -90). The icon turns the short way to
	 * minus that angle.
	 */
	public void onRotate(int degrees) {
		float target = -degrees;
		float current = getRotation();
		float delta = ((target - current) % 360 + 540) % 360 - 180;
		animate().rotation(current + delta).setDuration(DURATION).start();
	}
}
