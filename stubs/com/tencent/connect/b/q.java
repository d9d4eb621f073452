// Stand-in for the Tencent QQ SDK's QQAuth (shipped obfuscated as com.tencent.connect.b.q): the QQ
// session of one app id, shared by every caller in the process.
package com.tencent.connect.b;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class q {
    private static final Map<String, q> SESSIONS = new HashMap<String, q>();

    private final r token;

    private q(String appId) {
        token = new r(appId);
    }

    /** createInstance */
    public static synchronized q a(String appId, Context context) {
        q auth = SESSIONS.get(appId);
        if (auth == null) {
            auth = new q(appId);
            SESSIONS.put(appId, auth);
        }
        return auth;
    }

    /** getQQToken */
    public r a() {
        return token;
    }

    /** isSessionValid */
    public boolean b() {
        return token.isValid();
    }

    /** Stores the token of a completed login. */
    public void setAccessToken(String accessToken, long expiresInSeconds, String openId) {
        token.accessToken = accessToken;
        token.expiresAt = System.currentTimeMillis() + expiresInSeconds * 1000L;
        token.openId = openId;
    }
}
