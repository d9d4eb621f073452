// Stand-in for the Sina Weibo SDK's SendMessageToWeiboRequest (shipped obfuscated as
// com.sina.weibo.sdk.api.a.g).
package com.sina.weibo.sdk.api.a;

import com.sina.weibo.sdk.api.h;

public class g {
    /** transaction */
    public String a;
    /** message */
    public h b;
}
