package com.torrodor.fiebot;

import android.content.DialogInterface;

/**
 * Applies the flag only for the positive button; every other button does nothing.
 */
final class MainConfirmListener implements DialogInterface.OnClickListener {
	final Main main;
	final boolean enabled;

	MainConfirmListener(Main main, boolean enabled) {
		this.main = main;
		this.enabled = enabled;
	}

	public final void onClick(DialogInterface dlg, int which) {
		if (DialogInterface.BUTTON_POSITIVE == which) {
			Main.setFeatureEnabled(main, enabled);
		}
	}
}
