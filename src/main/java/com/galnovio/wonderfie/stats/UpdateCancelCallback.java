package com.galnovio.wonderfie.stats;

import com.galnovio.wonderfie.popup.Callback;

/**
 * "Later" on an optional update: the dialog closes and the app goes on.
 */
final class UpdateCancelCallback implements Callback {
    final UpdateChecker checker;

    UpdateCancelCallback(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public final void onClick() {
        checker.updateRequired = false;
    }
}
