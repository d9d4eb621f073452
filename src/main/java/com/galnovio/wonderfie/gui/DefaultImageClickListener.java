package com.galnovio.wonderfie.gui;

import android.view.View;

/**
 * Used for the header image when the fragment gives no listener of its own: the click reaches
 * onIndexChanged as index -1, next to the item bar's indexes.
 */
final class DefaultImageClickListener implements View.OnClickListener {
    final BaseFragment owner;

    DefaultImageClickListener(BaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.onIndexChanged(-1);
    }
}
