// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage: what is shared.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    /** The content of a message: an image, a web page... */
    public interface IMediaObject {
    }

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
