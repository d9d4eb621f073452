package com.galnovio.wonderfie.gui.beauty;

import com.galnovio.graphlibray.view.HistoryManager;

final class HistoryListener implements HistoryManager.OnChangeListener {

	final BeautyCommonActivity activity;

	HistoryListener(BeautyCommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChange() {
		// The undo and redo buttons follow every change of the history.
		activity.updateUndoRedoButtons();
	}

}
