package com.galnovio.wonderfie.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the app actions a BaseFragment registered for to it: login to its onPanelHidden, logout to
 * its onPanelShown, every other action to its onIntentReady.
 */
final class FragmentActionReceiver extends BroadcastReceiver {

    final BaseFragment fragment;

    FragmentActionReceiver(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.galnovio.wonderfie.action.login".equals(action)) {
            fragment.onPanelHidden();
        } else if ("com.galnovio.wonderfie.action.logout".equals(action)) {
            fragment.onPanelShown();
        } else {
            fragment.onIntentReady(intent);
        }
    }
}
