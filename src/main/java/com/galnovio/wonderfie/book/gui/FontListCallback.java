package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.source.font.ColorAdapter;
import com.galnovio.wonderfie.task.ResponseCallback;
import com.galnovio.wonderfie.task.ApiResponse;

/**
 * Fills the colour grid from the task's result and wires item taps to recolour the selected text.
 */
final class FontListCallback implements ResponseCallback {

	final FillPictureFragment owner;

	FontListCallback(FillPictureFragment owner) {
		this.owner = owner;
	}

	public final void onResponse(ApiResponse result) {
		// The result data must be a String[], or this cast throws.
		String[] colors = (String[])result.getData();
		this.owner.photoAdapter = new ColorAdapter(this.owner.getActivity(), colors);
		this.owner.photoGrid.setAdapter(this.owner.photoAdapter);
		this.owner.photoGrid.setOnItemClickListener(new ColorItemClickListener(this));
	}
}
