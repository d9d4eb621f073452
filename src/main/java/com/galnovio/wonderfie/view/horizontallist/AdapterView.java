package com.galnovio.wonderfie.view.horizontallist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row of the views of an adapter. Every item view is built when the data
 * is set or changes (the lists shown are short), and a tap on one reports its position.
 */
public abstract class AdapterView<T extends Adapter> extends HorizontalScrollView {

    final LinearLayout row;
    T adapter;
    OnItemClickListener itemClickListener;
    private final DataSetObserver observer = new RowObserver(this);

    public AdapterView(Context context) {
        this(context, null);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public T getAdapter() {
        return adapter;
    }

    public void setAdapter(T adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Scrolls so that the item at position is the first one shown.
     */
    public void setSelection(int position) {
        if (position >= 0 && position < row.getChildCount()) {
            smoothScrollTo(row.getChildAt(position).getLeft(), 0);
        }
    }

    void rebuild() {
        row.removeAllViews();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, null, row);
            // as in a ListView, a row that handles its own clicks keeps them
            if (!child.hasOnClickListeners()) {
                child.setOnClickListener(new ItemTapListener(this, i));
            }
            row.addView(child);
        }
    }

    void performItemClick(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, position);
        }
    }
}
