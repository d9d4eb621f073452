// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXWebpageObject: a link to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
