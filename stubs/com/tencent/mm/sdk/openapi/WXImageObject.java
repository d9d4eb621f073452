// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXImageObject: an image to share.
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
