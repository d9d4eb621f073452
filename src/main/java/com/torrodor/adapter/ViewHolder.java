package com.torrodor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one device row of ItemListAdapter.
 */
final class ViewHolder {
    final ItemListAdapter adapter;
    ImageView icon;
    TextView name;
    ImageView status;

    ViewHolder(ItemListAdapter itemListAdapter) {
        this.adapter = itemListAdapter;
    }
}
