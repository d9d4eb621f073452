// Stand-in for the Sina Weibo SDK's SsoHandler (shipped obfuscated as com.sina.weibo.sdk.a.a.a):
// runs an authorization and gives its answer to the listener on the main thread.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.d;

public class a {
    /** The request code of the Weibo app's authorization screen. */
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final b weiboAuth;
    private d listener;

    public a(Activity activity, b weiboAuth) {
        this.weiboAuth = weiboAuth;
    }

    /** authorize */
    public void a(final d listener) {
        this.listener = listener;
        final Bundle values = weiboAuth.authorize();
        main.post(new Runnable() {
            public void run() {
                deliver(values != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, values);
            }
        });
    }

    /** authorizeCallBack: the result of the Weibo app's authorization screen. */
    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SSO_AUTH) {
            deliver(resultCode, data != null ? data.getExtras() : null);
        }
    }

    private void deliver(int resultCode, Bundle values) {
        d current = listener;
        listener = null;
        if (current == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            current.a();
        } else if (values == null || values.getString("error") != null) {
            current.a(new com.sina.weibo.sdk.b.c(values != null ? values.getString("error") : "no answer"));
        } else {
            current.a(values);
        }
    }
}
