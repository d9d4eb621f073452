package com.galnovio.wonderfie.member.login;

import com.facebook.Request;
import com.facebook.Response;

/**
 * Hands every request response, failed or not, to FacebookShareHelper.onPostResponse.
 */
final class FacebookRequestCallback
    implements Request.Callback
{

    FacebookRequestCallback(FacebookShareHelper facebookshareholder)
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
