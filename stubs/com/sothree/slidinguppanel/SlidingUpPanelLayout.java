// Stand-in for AndroidSlidingUpPanel's com.sothree.slidinguppanel.SlidingUpPanelLayout (obfuscated
// method names): of its two children the first is the main content and the second a panel that
// shows only its top part (the panel height) when collapsed, and that the user drags up to the
// anchor point or fully open, or down again.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {
    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;

    private int panelHeight;
    /** Fraction of the slide range at which the panel stops when anchored; 0 = no anchor. */
    private float anchorPoint;
    private boolean slidingEnabled = true;
    private e state = e.COLLAPSED;
    private float slideOffset;
    private d listener;
    private View panel;
    private int slideRange;
    private boolean firstLayout = true;
    private final ViewDragHelper dragHelper;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    /** Lets the user drag the panel (true) or not (false). */
    public void a(boolean enabled) {
        slidingEnabled = enabled;
    }

    /** Sets the height of the part of the panel shown when collapsed, in pixels. */
    public void a(int height) {
        panelHeight = height;
        requestLayout();
    }

    /** Sets the anchor point; values above 1 anchor the panel fully open. */
    public void a(float anchor) {
        if (anchor > 0) {
            anchorPoint = anchor;
        }
    }

    public void a(d listener) {
        this.listener = listener;
    }

    /** Moves the panel to the given state, sliding when the layout is already shown. */
    public void a(e newState) {
        if (newState == null || newState == state && !dragHelper.continueSettling(false)) {
            return;
        }
        float target = offsetOf(newState);
        if (firstLayout || panel == null || slideRange <= 0) {
            slideOffset = target;
            setState(newState);
            requestLayout();
        } else if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), topForOffset(target))) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            setState(newState);
        }
    }

    /** The state the panel is in. */
    public e f() {
        return state;
    }

    private float anchorOffset() {
        return Math.min(anchorPoint, 1f);
    }

    private float offsetOf(e s) {
        if (s == e.EXPANDED) {
            return 1f;
        }
        if (s == e.ANCHORED) {
            return anchorOffset();
        }
        return 0f;
    }

    private int collapsedTop() {
        return getMeasuredHeight() - getPaddingBottom() - panelHeight;
    }

    private int topForOffset(float offset) {
        return collapsedTop() - (int) (offset * slideRange);
    }

    private void setState(e newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (listener != null) {
            if (newState == e.COLLAPSED) {
                listener.m();
            } else {
                listener.n();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        panel = getChildCount() > 1 ? getChildAt(1) : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int available = child == panel ? innerHeight : innerHeight - panelHeight;
            int heightSpec;
            if (lp.height == LayoutParams.WRAP_CONTENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            int widthSpec = lp.width == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(lp.width > 0 ? lp.width : innerWidth, MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);
            if (child == panel) {
                slideRange = Math.max(0, child.getMeasuredHeight() - panelHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (firstLayout) {
            slideOffset = offsetOf(state);
        }
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int top = child == panel ? topForOffset(slideOffset) : getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || panel == null) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || panel == null) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return slidingEnabled && child == panel;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int collapsed = collapsedTop();
            return Math.min(Math.max(top, collapsed - slideRange), collapsed);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            slideOffset = slideRange == 0 ? 0 : (float) (collapsedTop() - top) / slideRange;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float anchor = anchorPoint > 0 ? anchorOffset() : -1f;
            float target;
            if (yvel < 0) {
                target = anchor > 0 && slideOffset < anchor ? anchor : 1f;
            } else if (yvel > 0) {
                target = anchor > 0 && slideOffset > anchor ? anchor : 0f;
            } else if (anchor > 0) {
                float[] stops = {0f, anchor, 1f};
                target = 0f;
                for (float stop : stops) {
                    if (Math.abs(slideOffset - stop) < Math.abs(slideOffset - target)) {
                        target = stop;
                    }
                }
            } else {
                target = slideOffset >= 0.5f ? 1f : 0f;
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topForOffset(target));
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState != ViewDragHelper.STATE_IDLE) {
                return;
            }
            if (slideOffset <= 0.001f) {
                setState(e.COLLAPSED);
            } else if (anchorPoint > 0 && Math.abs(slideOffset - anchorOffset()) < 0.001f) {
                setState(e.ANCHORED);
            } else {
                setState(e.EXPANDED);
            }
        }
    }
}
