package com.galnovio.wonderfie.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.Callback;

/**
 * An image widget was touched: the main tools come back in place of the text tools.
 */
final class ImageWidgetTouchListener implements Callback {
    final ChangeBackgroundActiviy activity;

    ImageWidgetTouchListener(ChangeBackgroundActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Message msg1, Message msg2) {
        ChangeBackgroundActiviy.showMainPanel(activity);
    }
}
