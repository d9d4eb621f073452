package com.galnovio.wonderfie.member.gui;

import android.view.View;
import android.widget.EditText;

/**
 * Submit button of the forgot-password screen: sends the reset request, or closes the screen once
 * the reset mail was sent (the button then reads OK).
 */
final class ForgotPwdClickListener implements View.OnClickListener {

    final MemberForgotPwdActivity activity;
    final EditText emailEdit;

    ForgotPwdClickListener(MemberForgotPwdActivity activity, EditText emailEdit) {
        this.activity = activity;
        this.emailEdit = emailEdit;
    }

    @Override
    public final void onClick(View v) {
        if (activity.resetSent) {
            activity.finish();
        } else {
            MemberForgotPwdActivity.sendResetRequest(activity, emailEdit.getText().toString());
        }
    }
}
