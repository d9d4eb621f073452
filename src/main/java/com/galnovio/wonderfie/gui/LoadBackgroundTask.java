package com.galnovio.wonderfie.gui;

import com.galnovio.graphlibray.BitmapHolder;
import com.galnovio.wonderfie.util.BitmapUtils;

import java.io.IOException;

/**
 * For a photo handed over in BitmapHolder: writes it into the session folder off the UI thread,
 * so that the session has a source file and its cut-out can be edited again later.
 */
final class LoadBackgroundTask implements Runnable {
	final GrabCutActivity activity;

	LoadBackgroundTask(GrabCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String path = activity.getFilesDir() + "/grubcut/" + activity.sessionId + "/source.png";
		try {
			BitmapUtils.saveAsPng(BitmapHolder.getInstance().getBitmap(), path);
			activity.session.setSourcePath(path);
			activity.filePath = path;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
