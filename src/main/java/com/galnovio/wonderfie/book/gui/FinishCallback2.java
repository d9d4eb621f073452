package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.popup.Callback;

/**
 * Dialog confirmation that closes the hosting activity.
 */
final class FinishCallback2 implements Callback {

	final FillPictureFragment owner;

	FinishCallback2(FillPictureFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void onClick() {
		this.owner.getActivity().finish();
	}

}
