// Stand-in for the Sina Weibo SDK's WeiboException (shipped obfuscated as com.sina.weibo.sdk.b.c).
package com.sina.weibo.sdk.b;

public class c extends RuntimeException {

    public c(String message) {
        super(message);
    }
}
