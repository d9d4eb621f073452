package com.galnovio.wonderfie.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.Callback;

/**
 * A text widget was touched: the text tools show, with its font marked.
 */
final class TextWidgetTouchListener implements Callback {
    final ChangeBackgroundActiviy activity;

    TextWidgetTouchListener(ChangeBackgroundActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Message msg1, Message msg2) {
        ChangeBackgroundActiviy.showTextPanel(activity);
        ChangeBackgroundActiviy.syncFontSelection(activity);
    }
}
