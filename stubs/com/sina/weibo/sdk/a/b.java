// Stand-in for the Sina Weibo SDK's WeiboAuth (shipped obfuscated as com.sina.weibo.sdk.a.b). Weibo
// is not called: an authorization signs in the account that a test or a run set with
// setSignInAccount; with none set it is cancelled.
package com.sina.weibo.sdk.a;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class b {
    private static final long EXPIRES_IN = 157679999L;

    private static String signInUid;

    final c authInfo;

    public b(Context context, c authInfo) {
        this.authInfo = authInfo;
    }

    /** Sets the uid (a number) of the Weibo account that authorizations sign in; null cancels them. */
    public static void setSignInAccount(String uid) {
        signInUid = uid;
    }

    /** The answer of an authorization: uid, access_token and expires_in, or null when cancelled. */
    public Bundle authorize() {
        String uid = signInUid;
        if (uid == null || authInfo.appKey == null || authInfo.appKey.length() == 0) {
            return null;
        }
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(EXPIRES_IN));
        return values;
    }
}
