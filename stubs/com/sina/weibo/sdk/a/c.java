// Stand-in for the Sina Weibo SDK's AuthInfo (shipped obfuscated as com.sina.weibo.sdk.a.c): the
// app key, redirect address and scope of an authorization.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class c {
    final String appKey;
    final String redirectUrl;
    final String scope;

    public c(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
