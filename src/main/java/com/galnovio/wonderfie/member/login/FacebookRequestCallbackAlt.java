package com.galnovio.wonderfie.member.login;

import com.facebook.Request;
import com.facebook.Response;

/**
 * Works like FacebookRequestCallback: every response goes to FacebookShareHelper.onPostResponse.
 */
final class FacebookRequestCallbackAlt
    implements Request.Callback
{

    FacebookRequestCallbackAlt(FacebookShareHelper facebookshareholder)
    {
        manager = facebookshareholder;
    }

    @Override
    public final void onCompleted(Response response)
    {
        manager.onPostResponse(response);
    }

    final FacebookShareHelper manager;
}
