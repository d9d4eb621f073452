package com.galnovio.wonderfie.member.gui;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Placed in MemberRegisterActivity over the range of the URLSpan built from the empty href.
 */
final class LinkSpan extends ClickableSpan {
	LinkSpan(MemberRegisterActivity activity) {
		this.activity = activity;
	}


	final MemberRegisterActivity activity;

	// opens the privacy page, as the Settings row does
	@Override
	public final void onClick(View widget) {
		activity.openActivity(MemberPrivacyActivity.class);
	}

}
