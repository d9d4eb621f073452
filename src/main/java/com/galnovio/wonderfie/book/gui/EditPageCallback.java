package com.galnovio.wonderfie.book.gui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galnovio.wonderfie.task.ApiResponse;
import com.galnovio.wonderfie.task.ResponseCallback;

/**
 * Page loaded for editing: opens the page editor on it, whose result comes back to the book
 * under requestEditCode. A failed load is shown as a toast.
 */
final class EditPageCallback implements ResponseCallback {
	final BookActivity activity;

	EditPageCallback(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(ApiResponse response) {
		if (response.isError()) {
			Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle data = (Bundle) response.getData();
		Bundle extras = new Bundle(data);
		extras.putBoolean("fromReader", true);
		extras.putInt("album_seq", activity.book.getBookId());
		extras.putInt("index", activity.currentPos);
		Intent intent = new Intent(activity, MagPageEditActivity.class);
		intent.putExtras(extras);
		activity.startActivityForResult(intent, BookActivity.requestEditCode);
	}
}
