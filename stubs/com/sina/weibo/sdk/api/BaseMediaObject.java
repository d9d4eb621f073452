// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.BaseMediaObject (obfuscated field names).
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    /** actionUrl */
    public String a_3;
    /** identify */
    public String c;
    /** title */
    public String d;
    /** description */
    public String e;
    /** thumbData */
    public byte[] f;
}
