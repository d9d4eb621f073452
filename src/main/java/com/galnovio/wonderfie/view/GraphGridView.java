package com.galnovio.wonderfie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid of a sliding panel. In mode {@link #MODE_SCROLL} (panel open) it scrolls as usual; in
 * mode {@link #MODE_FIXED} (panel collapsed) it ignores drags, so they move the panel instead.
 */
public class GraphGridView extends GridView {

    public static final int MODE_SCROLL = 2015041300;
    public static final int MODE_FIXED = 2015041301;

    private int mode = MODE_SCROLL;

    public GraphGridView(Context context) {
        super(context);
    }

    public GraphGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == MODE_FIXED && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
