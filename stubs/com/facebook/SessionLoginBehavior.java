// Stand-in for the Facebook Android SDK 3.x com.facebook.SessionLoginBehavior (how the login is shown).
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
