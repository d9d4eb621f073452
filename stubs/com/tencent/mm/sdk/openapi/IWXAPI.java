// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (partly obfuscated names).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean registerApp(String appId);

    /** Shares a message. */
    boolean sendReq(SendMessageToWX.Req req);

    /** Sends a login request. */
    boolean a(h req);

    /** handleIntent: passes the answer carried by an intent to the handler. */
    boolean a(Intent intent, f handler);
}
