package com.galnovio.wonderfie.gui;

import android.content.Intent;
import android.os.Bundle;

import com.galnovio.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.launch.ActivityLauncher;
import com.galnovio.wonderfie.photo.gui.PhotoPreviewActivity;

/**
 * UI end of SaveTask. An editor opened for a result ("forResult", e.g. by a book page) returns
 * the saved file under "filepath" together with its own extras ("index"); otherwise the saved
 * photo opens in the preview.
 */
final class EditSaveResultTask implements Runnable {
	final SaveTask task;
	final String savePath;

	EditSaveResultTask(SaveTask task, String savePath) {
		this.task = task;
		this.savePath = savePath;
	}

	@Override
	public final void run() {
		EditActivity activity = task.activity;
		WFApp.getInstance().dismissLoadingDialog();
		Bundle extras = activity.intentExtras;
		if (extras != null && extras.getBoolean("forResult", false)) {
			Intent data = new Intent();
			data.putExtras(extras);
			data.putExtra("filepath", savePath);
			activity.setResult(EditActivity.RESULT_OK, data);
			activity.finish();
		} else {
			Bundle data = new Bundle();
			data.putString("filepath", savePath);
			data.putBoolean("ShowHome", true);
			data.putString("Title", activity.getString(R.string.edit_title));
			ActivityLauncher launcher = new ActivityLauncher();
			launcher.setExtras(data);
			activity.openActivity(launcher, PhotoPreviewActivity.class);
		}
	}
}
