package com.galnovio.wonderfie.gui;

import android.view.View;

/**
 * The panel icon closes the toolbar panel.
 */
final class PanelCloseListener implements View.OnClickListener {
    final BaseFragment owner;

    PanelCloseListener(BaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.hidePanel();
    }
}
