// Stand-in for the WeChat SDK's SendAuth.Resp (shipped obfuscated as com.tencent.mm.sdk.openapi.i):
// the answer to a login request.
package com.tencent.mm.sdk.openapi;

public class i extends b {
    /** code: the authorization code, exchanged by the app for a token and the user's profile */
    public String e;
}
