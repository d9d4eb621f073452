// Stand-in for the Tencent QQ SDK's QQToken (an obfuscated class of com.tencent.connect.b): the
// access token and openid of the signed-in QQ user.
package com.tencent.connect.b;

public final class r {
    private final String appId;
    String accessToken;
    String openId;
    long expiresAt;

    r(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /** getOpenId */
    public String d() {
        return openId;
    }

    boolean isValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }
}
