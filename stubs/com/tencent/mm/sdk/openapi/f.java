// Stand-in for the WeChat SDK's IWXAPIEventHandler (shipped obfuscated as com.tencent.mm.sdk.openapi.f).
package com.tencent.mm.sdk.openapi;

public interface f {

    /** onResp */
    void a(b resp);
}
