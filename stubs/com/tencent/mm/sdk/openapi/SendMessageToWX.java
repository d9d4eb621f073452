// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.SendMessageToWX.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /** A share request; scene 0 is a chat, 1 the moments timeline. */
    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
