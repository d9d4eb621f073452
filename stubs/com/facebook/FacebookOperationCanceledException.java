// Stand-in for the Facebook Android SDK 3.x com.facebook.FacebookOperationCanceledException: the
// user cancelled the login or the permission request.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
