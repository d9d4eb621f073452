package com.galnovio.wonderfie.gui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galnovio.R;
import com.galnovio.res.Strings;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.launch.ActivityLauncher;
import com.galnovio.wonderfie.photo.gui.PhotoPreviewActivity;

/**
 * UI end of SaveBackgroundTask. A save that failed (no savePath) leaves the screen open with a
 * message. Else the screen closes (its bitmaps were recycled by the save): opened for a result
 * ("forResult", e.g. by a book page) it returns the saved file under "filepath" with its own
 * extras ("index"); otherwise the saved picture opens in the preview.
 */
final class SaveResultRunnable implements Runnable {
    final SaveBackgroundTask task;
    final String savePath;

    SaveResultRunnable(SaveBackgroundTask task, String savePath) {
        this.task = task;
        this.savePath = savePath;
    }

    @Override
    public final void run() {
        ChangeBackgroundActiviy activity = task.activity;
        WFApp.getInstance().dismissLoadingDialog();
        if (savePath == null) {
            Toast.makeText(activity, Strings.wf_operation_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle extras = activity.extras;
        if (extras != null && extras.getBoolean("forResult", false)) {
            Intent data = new Intent();
            data.putExtras(extras);
            data.putExtra("filepath", savePath);
            activity.setResult(ChangeBackgroundActiviy.RESULT_OK, data);
        } else {
            Bundle data = new Bundle();
            data.putString("filepath", savePath);
            data.putBoolean("ShowHome", true);
            data.putString("Title", activity.getString(R.string.change_background_title));
            ActivityLauncher launcher = new ActivityLauncher();
            launcher.setExtras(data);
            activity.openActivity(launcher, PhotoPreviewActivity.class);
        }
        activity.finish();
    }
}
