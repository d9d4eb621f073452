// Stand-in for the Sina Weibo SDK's WeiboMessage (shipped obfuscated as com.sina.weibo.sdk.api.h).
package com.sina.weibo.sdk.api;

public class h {
    /** mediaObject */
    public BaseMediaObject a_3;
}
