package com.galnovio.wonderfie.gui;

import com.galnovio.graphlibray.view.GrabCutSession;

final class SessionListener implements GrabCutSession.OnChangeListener {
	final GrabCutActivity activity;

	SessionListener(GrabCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChange() {
		// Every new, undone or redone step of the session refreshes the undo and redo buttons.
		activity.updateUndoRedoButtons();
	}
}
