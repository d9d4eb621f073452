// Stand-in for the Sina Weibo SDK's Oauth2AccessToken (shipped obfuscated as
// com.sina.weibo.sdk.a.a_2): a user's access token, its expiry time and uid.
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2 {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public a_2() {
    }

    /** parseAccessToken: reads uid, access_token and expires_in (seconds from now) from an answer. */
    public static a_2 a(Bundle values) {
        if (values == null) {
            return null;
        }
        a_2 token = new a_2();
        token.a(values.getString("uid"));
        token.b(values.getString("access_token"));
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            try {
                token.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
            } catch (NumberFormatException e) {
                token.a(0L);
            }
        }
        return token;
    }

    /** isSessionValid: a token that has not expired. */
    public boolean a() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    /** getUid */
    public String b() {
        return uid;
    }

    /** getToken */
    public String c() {
        return token;
    }

    /** getExpiresTime, in milliseconds */
    public long d() {
        return expiresTime;
    }

    /** setToken */
    public void b(String token) {
        this.token = token != null ? token : "";
    }

    /** setExpiresTime, in milliseconds */
    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    /** setUid */
    public void a(String uid) {
        this.uid = uid != null ? uid : "";
    }
}
