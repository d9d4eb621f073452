// Stand-in for the Sina Weibo SDK's WeiboShareSDK (shipped obfuscated as com.sina.weibo.sdk.api.a.m).
// Weibo is not called: the stand-in plays the Weibo app, which takes a share once the app key is
// registered and the message carries a media object.
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public final class m {

    private m() {
    }

    /** createWeiboAPI */
    public static f a(Context context, final String appKey) {
        return new f() {
            private boolean registered;

            public boolean a() {
                return true;
            }

            public boolean b() {
                registered = appKey != null && appKey.length() > 0;
                return registered;
            }

            public boolean a(g request) {
                return registered && request != null && request.b != null && request.b.a_3 != null;
            }
        };
    }
}
