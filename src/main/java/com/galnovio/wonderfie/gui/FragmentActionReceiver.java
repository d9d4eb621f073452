package com.galnovio.wonderfie.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the app actions a BaseFragment registered for to its onIntentReady.
 */
final class FragmentActionReceiver extends BroadcastReceiver {

    final BaseFragment fragment;

    FragmentActionReceiver(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        fragment.onIntentReady(intent);
    }
}
