// Stand-in for the WeChat SDK's SendAuth.Req (shipped obfuscated as com.tencent.mm.sdk.openapi.h):
// a login request.
package com.tencent.mm.sdk.openapi;

public class h {
    /** scope */
    public String b;
    /** state, returned unchanged */
    public String c_3;
}
