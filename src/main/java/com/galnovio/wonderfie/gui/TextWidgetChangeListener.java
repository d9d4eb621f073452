package com.galnovio.wonderfie.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.Callback;

/**
 * No text widget is selected any more: the main tools come back.
 */
final class TextWidgetChangeListener implements Callback {
    final ChangeBackgroundActiviy activity;

    TextWidgetChangeListener(ChangeBackgroundActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Message msg1, Message msg2) {
        ChangeBackgroundActiviy.showMainPanel(activity);
    }
}
