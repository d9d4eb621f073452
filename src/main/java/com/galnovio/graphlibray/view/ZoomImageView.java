package com.galnovio.graphlibray.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view; two fingers zoom it (1 to 4 times) and one finger moves
 * the zoomed image. While a preview bitmap is set it is shown in the same place instead.
 */
public class ZoomImageView extends View {

	private static final float MAX_ZOOM = 4f;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap bitmap;
	private Bitmap previewBitmap;
	private float zoom = 1f;
	/**
	 * Offset of the zoomed image from its fitted, centred place, in view pixels.
	 */
	private float offsetX;
	private float offsetY;
	private float lastX;
	private float lastY;
	private float lastSpan;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A bitmap of another size starts again fitted; an edited one of the same size keeps the zoom.
	 */
	public final void setBitmap(Bitmap bitmap) {
		if (this.bitmap == null || bitmap == null || this.bitmap.getWidth() != bitmap.getWidth()
				|| this.bitmap.getHeight() != bitmap.getHeight()) {
			zoom = 1f;
			offsetX = 0;
			offsetY = 0;
		}
		this.bitmap = bitmap;
		invalidate();
	}

	public final void setPreviewBitmap(Bitmap bitmap) {
		previewBitmap = bitmap;
		invalidate();
	}

	private RectF imageRect(Bitmap shown) {
		float fit = Math.min((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight()) * zoom;
		float w = shown.getWidth() * fit;
		float h = shown.getHeight() * fit;
		float left = (getWidth() - w) / 2 + offsetX;
		float top = (getHeight() - h) / 2 + offsetY;
		return new RectF(left, top, left + w, top + h);
	}

	/**
	 * Keeps the zoomed image covering the view where it is larger than the view.
	 */
	private void limitOffset() {
		if (bitmap == null) {
			return;
		}
		float fit = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()) * zoom;
		float maxX = Math.max(0, (bitmap.getWidth() * fit - getWidth()) / 2);
		float maxY = Math.max(0, (bitmap.getHeight() * fit - getHeight()) / 2);
		offsetX = Math.max(-maxX, Math.min(maxX, offsetX));
		offsetY = Math.max(-maxY, Math.min(maxY, offsetY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap shown = previewBitmap != null ? previewBitmap : bitmap;
		if (shown == null || shown.isRecycled()) {
			return;
		}
		canvas.drawBitmap(shown, null, imageRect(shown), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpan = ViewGeometry.span(event);
			lastX = (event.getX(0) + event.getX(1)) / 2;
			lastY = (event.getY(0) + event.getY(1)) / 2;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen goes on moving the image from where it is.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		case MotionEvent.ACTION_MOVE:
			float x;
			float y;
			if (event.getPointerCount() >= 2) {
				x = (event.getX(0) + event.getX(1)) / 2;
				y = (event.getY(0) + event.getY(1)) / 2;
				float newSpan = ViewGeometry.span(event);
				if (lastSpan > 0) {
					float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * newSpan / lastSpan));
					// Zooms about the fingers' midpoint.
					float factor = newZoom / zoom;
					float cx = x - getWidth() / 2f;
					float cy = y - getHeight() / 2f;
					offsetX = cx + (offsetX - cx) * factor;
					offsetY = cy + (offsetY - cy) * factor;
					zoom = newZoom;
				}
				lastSpan = newSpan;
			} else {
				x = event.getX();
				y = event.getY();
			}
			offsetX += x - lastX;
			offsetY += y - lastY;
			lastX = x;
			lastY = y;
			limitOffset();
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}
}
