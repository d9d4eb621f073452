package com.galnovio.wonderfie.book.adapter;

import android.view.View;

/**
 * Delete button of a tag row: hands the row's tag and position to the adapter's listener.
 */
final class TagDeleteListener implements View.OnClickListener {

    final BookTagAdapter adapter;
    final int position;

    TagDeleteListener(BookTagAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.notifyListener(position);
    }
}
