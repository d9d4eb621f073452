package com.galnovio.wonderfie.member.login;

import android.os.Message;

import com.facebook.model.GraphUser;
import com.galnovio.wonderfie.log.Logger;

final class FacebookUserCallback
    implements UserListener
{

    FacebookUserCallback(FacebookShareHelper facebookshareholder)
    {
        manager = facebookshareholder;
    }

    @Override
    public final void onUserLoaded(GraphUser graphuser)
    {
        Logger.log(getClass(), (new StringBuilder("m_activity:")).append(manager.activity).toString());
        Logger.log(getClass(), (new StringBuilder("user:")).append(graphuser).toString());
        // The user is stored even when null, but the listener hears only of a loaded user, carried
        // in Message.obj.
        manager.currentUser = graphuser;
        if (graphuser != null && manager.listener != null)
        {
            Message message = new Message();
            message.obj = graphuser;
            manager.listener.onComplete(null, message);
        }
        // Runs whether or not a user loaded.
        manager.performPendingAction();
    }

    final FacebookShareHelper manager;
}
