package com.galnovio.wonderfie;

import com.galnovio.wonderfie.member.gui.MemberLoginBaseActivity;
import com.galnovio.wonderfie.popup.Callback;

/**
 * OK on the session-expired dialog: screens that can log in offer the login again.
 */
final class OkClickListener implements Callback {
	final MemberCheckTask task;

	OkClickListener(MemberCheckTask task) {
		this.task = task;
	}

	@Override
	public final void onClick() {
		if (task.activity instanceof MemberLoginBaseActivity) {
			((MemberLoginBaseActivity) task.activity).startSocialLogin();
		}
	}
}
