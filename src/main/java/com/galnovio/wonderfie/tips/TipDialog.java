/*
 * Builds the dialog and its image view on the first showTip call and reuses them afterwards,
 * changing only the picture. This object is the image's click listener, so a tap dismisses the
 * dialog.
 */
package com.galnovio.wonderfie.tips;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows a tip picture over the screen; a tap anywhere closes it. One dialog serves every tip of
 * its screen.
 */
public class TipDialog implements View.OnClickListener {

	private final Activity activity;
	private Dialog dialog;
	private ImageView imageView;

	public TipDialog(Activity activity) {
		this.activity = activity;
	}

	public void showTip(int drawableId) {
		// A finishing activity can no longer show a window, so the call does nothing then.
		if (activity.isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The semi-transparent black behind the picture dims the screen, and FIT_CENTER keeps
			// the whole picture in view.
			imageView.setBackgroundColor(0x99000000);
			imageView.setOnClickListener(this);
			dialog.setContentView(imageView);
		}
		imageView.setImageResource(drawableId);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
