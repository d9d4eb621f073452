package com.galnovio.wonderfie.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.Callback;

/**
 * A touch beside every widget: the open tool panel closes.
 */
final class ImageWidgetChangeListener implements Callback {
    final ChangeBackgroundActiviy activity;

    ImageWidgetChangeListener(ChangeBackgroundActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Message msg1, Message msg2) {
        ChangeBackgroundActiviy.closePanel(activity);
    }
}
