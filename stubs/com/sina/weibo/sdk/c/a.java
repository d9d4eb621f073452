// Stand-in for the Sina Weibo SDK's LogUtil (shipped obfuscated as com.sina.weibo.sdk.c.a).
package com.sina.weibo.sdk.c;

import android.util.Log;

public final class a {

    private a() {
    }

    /** e: logs an error. */
    public static void c(String tag, String message) {
        Log.e(tag, message);
    }
}
