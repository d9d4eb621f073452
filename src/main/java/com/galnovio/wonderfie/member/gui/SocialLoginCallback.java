package com.galnovio.wonderfie.member.gui;

import android.os.Message;

import com.galnovio.wonderfie.task.ApiResponse;
import com.galnovio.wonderfie.util.Callback;

/**
 * Result of a social login started from the login screen. The second message carries the
 * ApiResponse; it may arrive on a worker thread, so the result is handled on the UI thread.
 */
final class SocialLoginCallback implements Callback {

    final MemberLoginActivity activity;

    SocialLoginCallback(MemberLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Message data, Message ret) {
        if (ret == null) {
            return;
        }
        final ApiResponse resp = (ApiResponse) ret.obj;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resp.hasError()) {
                    MemberLoginActivity.showErrorDialog(activity, resp.getErrorMessage());
                } else {
                    MemberLoginActivity.finishWithOk(activity);
                }
            }
        });
    }
}
