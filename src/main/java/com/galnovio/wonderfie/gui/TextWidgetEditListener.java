package com.galnovio.wonderfie.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.Callback;
import com.galnovio.wonderfie.view.multiview.PinchTextWidget;

/**
 * The selected text widget was tapped again: its text opens for editing (msg2.obj is the widget).
 */
final class TextWidgetEditListener implements Callback {
    final ChangeBackgroundActiviy activity;

    TextWidgetEditListener(ChangeBackgroundActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Message msg1, Message msg2) {
        ChangeBackgroundActiviy.editTextWidget(activity, (PinchTextWidget) msg2.obj);
    }
}
