// Stand-in for the Sina Weibo SDK's IWeiboShareAPI (shipped obfuscated as com.sina.weibo.sdk.api.a.f).
package com.sina.weibo.sdk.api.a;

public interface f {

    /** isWeiboAppInstalled */
    boolean a();

    /** registerApp */
    boolean b();

    /** sendRequest */
    boolean a(g request);
}
