package com.galnovio.wonderfie.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.galnovio.graphlibray.BitmapHolder;
import com.galnovio.res.Strings;
import com.galnovio.wonderfie.WFApp;

/**
 * UI end of SaveCutoutTask. In "ChangeBackground" use the cut-out goes on to a new background
 * through BitmapHolder; in "Return" use it is handed back to the caller (BitmapHolder, and the
 * saved file under "filepath" with the caller's extras such as "index").
 */
final class CutoutSavedTask implements Runnable {
	final SaveCutoutTask task;
	final Bitmap cutout;
	final String savePath;

	CutoutSavedTask(SaveCutoutTask task, Bitmap cutout, String savePath) {
		this.task = task;
		this.cutout = cutout;
		this.savePath = savePath;
	}

	@Override
	public final void run() {
		GrabCutActivity activity = task.activity;
		WFApp.getInstance().dismissLoadingDialog();
		// Nothing cut out yet: the editor stays open.
		if (cutout == null) {
			Toast.makeText(activity, Strings.wf_operation_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		BitmapHolder.getInstance().setBitmap(cutout);
		if (activity.useFor.equals("ChangeBackground")) {
			activity.openActivity(ChangeBackgroundActiviy.class);
		} else if (activity.useFor.equals("Return")) {
			Intent data = new Intent();
			if (activity.extras != null) {
				data.putExtras(activity.extras);
			}
			data.putExtra("filepath", savePath);
			activity.setResult(GrabCutActivity.RESULT_OK, data);
			activity.finish();
		}
	}
}
