package com.torrodor.fiebot;

import android.content.DialogInterface;

/**
 * Same action as MainConfirmListener: the positive button applies the flag, and the others are
 * ignored.
 */
final class MainAcceptListener implements DialogInterface.OnClickListener {
	final Main main;
	final boolean enabled;

	MainAcceptListener(Main main, boolean enabled) {
		this.main = main;
		this.enabled = enabled;
	}

	public final void onClick(DialogInterface dlg, int which) {
		if (DialogInterface.BUTTON_POSITIVE == which) {
			Main.setFeatureEnabled(main, enabled);
		}
	}

}
