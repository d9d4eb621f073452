// Stand-in for the Tencent QQ SDK's com.tencent.tauth.Tencent (shipped obfuscated as
// com.tencent.tauth.c). QQ is not called: a login signs in the account that a test or a run set
// with setSignInAccount, and with none set the login is cancelled. Answers arrive on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.b.q;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class c {
    private static final long EXPIRES_IN = 7776000L;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String[] signInAccount;

    private final q auth;

    private c(q auth) {
        this.auth = auth;
    }

    /**
     * Sets the QQ account that logins sign in: its openid, nickname, gender ("男" or "女") and
     * picture address. A null openid removes it, so that logins are cancelled.
     */
    public static void setSignInAccount(String openId, String nickname, String gender, String figureUrl) {
        signInAccount = openId == null ? null : new String[] {openId, nickname, gender, figureUrl};
    }

    /** The account signed in with the given openid, as {openid, nickname, gender, figure url}. */
    public static String[] getAccount(String openId) {
        String[] account = signInAccount;
        return account != null && account[0].equals(openId) ? account : null;
    }

    /** createInstance */
    public static c a(String appId, Context context) {
        return new c(q.a(appId, context));
    }

    /** login: the listener gets the token as JSON, or onCancel with no account set. */
    public void a(Activity activity, String scope, final IUiListener listener, String qZoneId, String qZoneAppId,
            String qZoneKey) {
        final String[] account = signInAccount;
        MAIN.post(new Runnable() {
            public void run() {
                if (account == null) {
                    listener.onCancel();
                    return;
                }
                String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                auth.setAccessToken(accessToken, EXPIRES_IN, account[0]);
                try {
                    JSONObject response = new JSONObject();
                    response.put("ret", 0);
                    response.put("openid", account[0]);
                    response.put("access_token", accessToken);
                    response.put("expires_in", EXPIRES_IN);
                    listener.onComplete(response);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }
}
