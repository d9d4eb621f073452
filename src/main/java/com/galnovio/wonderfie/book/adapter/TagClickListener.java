package com.galnovio.wonderfie.book.adapter;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.galnovio.wonderfie.book.object.BookTag;

/**
 * Edit button of a tag row: acts as a tap on the row, which in edit mode renames the tag.
 */
final class TagClickListener implements View.OnClickListener {

    final BookTagAdapter adapter;
    final BookTag tag;

    TagClickListener(BookTagAdapter adapter, BookTag tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        int position = adapter.tags.indexOf(tag);
        if (position < 0) {
            return;
        }
        // Walks up from the button to the row and the list that holds it.
        View row = v;
        ViewParent parent = v.getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            ((AdapterView<?>) parent).performItemClick(row, position, adapter.getItemId(position));
        }
    }
}
