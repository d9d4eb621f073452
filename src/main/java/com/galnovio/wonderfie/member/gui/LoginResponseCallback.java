package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfie.task.ApiResponse;
import com.galnovio.wonderfie.task.ResponseCallback;

/**
 * Result of the id/password login: an error is shown in a dialog and the screen stays; success
 * closes the screen with RESULT_OK, and the caller then marks the session logged in.
 */
final class LoginResponseCallback implements ResponseCallback {

    final MemberLoginActivity activity;

    LoginResponseCallback(MemberLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(ApiResponse resp) {
        if (resp.hasError()) {
            MemberLoginActivity.showErrorDialog(activity, resp.getErrorMessage());
        } else {
            MemberLoginActivity.finishWithOk(activity);
        }
    }
}
