package com.galnovio.wonderfie.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the app actions a BaseActivity registered for to its onActionReceived.
 */
final class ActionReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    ActionReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.onActionReceived(intent);
    }
}
