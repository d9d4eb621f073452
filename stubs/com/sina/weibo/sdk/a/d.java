// Stand-in for the Sina Weibo SDK's WeiboAuthListener (shipped obfuscated as com.sina.weibo.sdk.a.d).
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface d {

    /** onCancel */
    void a();

    /** onComplete, with uid, access_token and expires_in */
    void a(Bundle values);

    /** onWeiboException */
    void a(com.sina.weibo.sdk.b.c e);
}
