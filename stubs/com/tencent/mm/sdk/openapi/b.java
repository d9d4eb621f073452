// Stand-in for the WeChat SDK's BaseResp (shipped obfuscated as com.tencent.mm.sdk.openapi.b): the
// answer WeChat sends back to the app.
package com.tencent.mm.sdk.openapi;

public class b {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    /** errCode */
    public int a;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errCode=" + a + "}";
    }
}
