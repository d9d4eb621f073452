package com.galnovio.wonderfie.member.login;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Forwards every Facebook session state change, with any error, to
 * FacebookShareHelper.onSessionStateChange.
 */
final class FacebookSessionCallback
    implements Session.StatusCallback
{

    FacebookSessionCallback(FacebookShareHelper facebookshareholder)
    {
        manager = facebookshareholder;
    }

    @Override
    public final void call(Session session, SessionState sessionstate, Exception exception)
    {
        manager.onSessionStateChange(sessionstate, exception);
    }

    final FacebookShareHelper manager;
}
