package com.galnovio.wonderfie.gui;

import com.galnovio.wonderfie.photo.gui.PhotoSelectActivity;
import com.galnovio.wonderfie.popup.Callback;

/**
 * OK of the "no photo to crop" hint: opens the photo picker, as the photo tab does.
 */
final class CropHintDismissListener implements Callback {
    final ChangeBackgroundActiviy activity;

    CropHintDismissListener(ChangeBackgroundActiviy activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick() {
        activity.openActivityForResult(PhotoSelectActivity.class, 15430);
    }
}
