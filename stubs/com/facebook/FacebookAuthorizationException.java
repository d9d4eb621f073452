// Stand-in for the Facebook Android SDK 3.x com.facebook.FacebookAuthorizationException: a request
// lacked an open session or a permission.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
