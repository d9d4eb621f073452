package com.galnovio.wonderfie.gui;

import android.text.TextUtils;
import android.widget.EditText;

import com.galnovio.wonderfie.popup.Callback;
import com.galnovio.wonderfie.util.AppUtils;
import com.galnovio.wonderfie.view.multiview.PinchTextWidget;

/**
 * OK of the text dialog: a new text widget in the middle of the canvas (selected, with the text
 * tools shown), or the new text of the widget being edited. Empty input changes nothing.
 */
final class TextInputConfirmListener implements Callback {
    final ChangeBackgroundActiviy activity;
    final EditText input;
    final PinchTextWidget widget;

    TextInputConfirmListener(ChangeBackgroundActiviy activity, EditText input, PinchTextWidget widget) {
        this.activity = activity;
        this.input = input;
        this.widget = widget;
    }

    @Override
    public final void onClick() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (widget == null) {
            PinchTextWidget newWidget = new PinchTextWidget(text);
            newWidget.setTextSize(AppUtils.dpToPx(activity, 40.0F));
            newWidget.setViewSize(activity.textWidgetView.getWidth(), activity.textWidgetView.getHeight());
            newWidget.moveToCenter();
            activity.textWidgetView.deselectAll();
            activity.textWidgetView.addWidget(newWidget);
            newWidget.select();
            ChangeBackgroundActiviy.showTextPanel(activity);
            ChangeBackgroundActiviy.syncFontSelection(activity);
        } else {
            widget.setText(text);
        }
        activity.textWidgetView.invalidate();
    }
}
