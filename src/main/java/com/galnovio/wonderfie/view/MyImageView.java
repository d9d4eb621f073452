package com.galnovio.wonderfie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnovio.wonderfie.util.Callback;

/**
 * ImageView that grays while pressed (when clickable), can round its corners, and reports each
 * new image to an on-load callback once it is laid out with it.
 */
public class MyImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float[] radii;
    private Callback onLoadCallback;
    private boolean loadPending;

    public MyImageView(Context context) {
        super(context);
        setOnTouchListener(new ImageTouchListener(this));
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new ImageTouchListener(this));
    }

    /**
     * Corner radii in pixels, clockwise from the top left.
     */
    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii = new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
                bottomLeft, bottomLeft };
        invalidate();
    }

    /**
     * Called with (null, null) each time an image is set, after the layout that gives the view
     * (and its parents) the new image's size.
     */
    public void setOnLoadCallback(Callback callback) {
        this.onLoadCallback = callback;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        loadPending = drawable != null && onLoadCallback != null;
        if (loadPending) {
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (loadPending && onLoadCallback != null) {
            loadPending = false;
            onLoadCallback.onComplete(null, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radii != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
