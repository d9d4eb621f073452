/*
 * Draws a bitmap scaled to fit and centred in the view, with a crop frame kept in bitmap pixels so
 * it does not depend on the view size. Drawing and hit testing convert the frame to view pixels
 * through fitScale, left and top. Touch moves are converted back to bitmap pixels before drag
 * changes the frame. drag clamps every change, so the frame stays inside the bitmap and at least
 * one pixel wide and high.
 */
package com.galnovio.wonderfie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop frame over it: dragging inside the frame moves
 * it, dragging near a corner moves that corner. The frame starts around the whole bitmap.
 */
public class CropView extends View {

	private static final int NONE = -1;
	private static final int MOVE = 4;

	/**
	 * Filtering smooths the bitmap when it is drawn scaled.
	 */
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint shadePaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	/**
	 * The frame in bitmap pixels.
	 */
	private final RectF crop = new RectF();
	/**
	 * NONE, MOVE, or a corner index 0..3 picked by hit on ACTION_DOWN and kept for the rest of the
	 * gesture.
	 */
	private int dragging = NONE;
	/**
	 * Previous touch position in view pixels, so each ACTION_MOVE applies only the change since
	 * the last event.
	 */
	private float lastX;
	private float lastY;

	public CropView(Context context) {
		this(context, null);
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadePaint.setColor(0x99000000);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(3f);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (bitmap != null) {
			crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		invalidate();
	}

	/**
	 * The frame in bitmap pixels, inside the bitmap and at least one pixel wide and high.
	 */
	public Rect getCropRect() {
		Rect rect = new Rect();
		crop.round(rect);
		return rect;
	}

	/**
	 * View pixels per bitmap pixel.
	 */
	private float fitScale() {
		// Taking the smaller ratio fits the whole bitmap. Example: a 1000x800 view and a 500x500
		// bitmap give min(2, 1.6) = 1.6, so the image is 800x800.
		return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
	}

	private float left() {
		// Centres the scaled image horizontally: in the example, (1000 - 800) / 2 = 100.
		return (getWidth() - bitmap.getWidth() * fitScale()) / 2;
	}

	private float top() {
		return (getHeight() - bitmap.getHeight() * fitScale()) / 2;
	}

	private RectF toView(RectF r) {
		float s = fitScale();
		return new RectF(left() + r.left * s, top() + r.top * s, left() + r.right * s, top() + r.bottom * s);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A zero width would give a zero scale, so nothing is drawn until layout.
		if (bitmap == null || bitmap.isRecycled() || getWidth() == 0) {
			return;
		}
		RectF image = toView(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
		canvas.drawBitmap(bitmap, null, image, bitmapPaint);
		RectF frame = toView(crop);
		// Shades four bands around the frame: full-width bands above and below it, then left and
		// right bands only between frame.top and frame.bottom, so no area is shaded twice.
		canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
		canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
		canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || getWidth() == 0) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = hit(x, y);
			lastX = x;
			lastY = y;
			// Returning false for a touch outside the frame means this view gets no more events
			// from that gesture.
			return dragging != NONE;
		case MotionEvent.ACTION_MOVE:
			if (dragging != NONE) {
				float s = fitScale();
				// Dividing by the scale turns view pixels into bitmap pixels: a 16-pixel finger
				// move at scale 1.6 moves the frame 10 bitmap pixels.
				drag(dragging, (x - lastX) / s, (y - lastY) / s);
				lastX = x;
				lastY = y;
				invalidate();
			}
			return true;
		default:
			// Any other action, such as UP or CANCEL, ends the drag.
			dragging = NONE;
			return true;
		}
	}

	/**
	 * 0..3 a corner (top left, top right, bottom right, bottom left), MOVE inside, NONE outside.
	 */
	private int hit(float x, float y) {
		RectF frame = toView(crop);
		// Corners can be grabbed within 24 dp of them, and they are tested before the inside, so a
		// touch near a corner resizes rather than moves.
		float reach = 24 * getResources().getDisplayMetrics().density;
		float[] corners = { frame.left, frame.top, frame.right, frame.top, frame.right, frame.bottom, frame.left, frame.bottom };
		for (int i = 0; i < 4; i++) {
			if (Math.abs(x - corners[i * 2]) <= reach && Math.abs(y - corners[i * 2 + 1]) <= reach) {
				return i;
			}
		}
		return frame.contains(x, y) ? MOVE : NONE;
	}

	private void drag(int part, float dx, float dy) {
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		if (part == MOVE) {
			// The offset is clamped so the whole frame stays inside the bitmap: with crop.left =
			// 10 and dx = -30, dx becomes -10.
			dx = Math.max(-crop.left, Math.min(w - crop.right, dx));
			dy = Math.max(-crop.top, Math.min(h - crop.bottom, dy));
			crop.offset(dx, dy);
			return;
		}
		if (part == 0 || part == 3) {
			// Corners 0 and 3 move the left edge, and the other two move the right edge. Each edge
			// stays at least one pixel from the opposite edge: with right = 100, left = 95 and dx
			// = 10, left becomes 99.
			crop.left = Math.max(0, Math.min(crop.right - 1, crop.left + dx));
		} else {
			crop.right = Math.min(w, Math.max(crop.left + 1, crop.right + dx));
		}
		if (part == 0 || part == 1) {
			crop.top = Math.max(0, Math.min(crop.bottom - 1, crop.top + dy));
		} else {
			crop.bottom = Math.min(h, Math.max(crop.top + 1, crop.bottom + dy));
		}
	}
}
