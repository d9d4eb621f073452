package com.galnovio.wonderfie.view.horizontallist;

import android.view.View;

/**
 * A tap on the item view at one position.
 */
final class ItemTapListener implements View.OnClickListener {
    final AdapterView<?> view;
    final int position;

    ItemTapListener(AdapterView<?> view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        view.performItemClick(position);
    }
}
