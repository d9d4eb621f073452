// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.WebpageObject (obfuscated field names).
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    /** defaultText */
    public String g;
}
