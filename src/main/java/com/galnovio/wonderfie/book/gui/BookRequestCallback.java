package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.res.WidgetStringIds;
import com.galnovio.wonderfie.task.ApiResponse;
import com.galnovio.wonderfie.task.ResponseCallback;

/**
 * The pages were exported to the image directory.
 */
final class BookRequestCallback implements ResponseCallback {
	final BookActivity activity;

	BookRequestCallback(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(ApiResponse response) {
		if (response.isError()) {
			Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, WidgetStringIds.saveSuccess, Toast.LENGTH_SHORT).show();
		}
	}
}
