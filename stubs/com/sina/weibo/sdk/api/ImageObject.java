// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.ImageObject (obfuscated field names).
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
    /** imageData */
    public byte[] g;
}
