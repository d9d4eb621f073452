package com.galnovio.wonderfie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.galnovio.wonderfie.util.BitmapUtils;

/**
 * A photo slot: the image fills the view (centre-crop) and the user moves it with one finger and
 * zooms it with two. The transform can be read back and restored, and the view remembers whether
 * the user changed it since the last markUnchanged. Taps go to the gesture detector set on it.
 */
public class TouchImageView extends ImageView {

	private final Matrix			transform	= new Matrix();

	private GestureDetector			gestureDetector;

	private final ScaleGestureDetector	scaleDetector;

	/** A transform was restored from saved state: a new bitmap keeps it instead of the fit. */
	private boolean					restored;

	private boolean					changed;

	private float					lastX;

	private float					lastY;

	private int						activePointers;

	private Bitmap					bitmap;

	private Rect					faceRect;

	private boolean					faceSearched;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				TouchImageView.this.transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				TouchImageView.this.changed = true;
				applyTransform();
				return true;
			}
		});
	}

	public final void setGestureDetector(GestureDetector detector) {
		this.gestureDetector = detector;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		this.bitmap = bm;
		this.faceRect = null;
		this.faceSearched = false;
		super.setImageBitmap(bm);
		if (!this.restored) {
			fitImage();
		}
		applyTransform();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!this.restored) {
			fitImage();
			applyTransform();
		}
	}

	/**
	 * Centre-crop: the image covers the whole view, centred.
	 */
	private void fitImage() {
		this.transform.reset();
		Drawable d = getDrawable();
		int vw = getWidth() > 0 ? getWidth() : (getLayoutParams() != null ? getLayoutParams().width : 0);
		int vh = getHeight() > 0 ? getHeight() : (getLayoutParams() != null ? getLayoutParams().height : 0);
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		float scale = Math.max(vw / dw, vh / dh);
		this.transform.setScale(scale, scale);
		this.transform.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
	}

	private void applyTransform() {
		setImageMatrix(this.transform);
		invalidate();
	}

	/**
	 * The image-to-view transform as now shown.
	 */
	public final Matrix getTransformMatrix() {
		return new Matrix(this.transform);
	}

	/**
	 * The face region in the shown image (found once per image), null without a face.
	 */
	public final Rect getFaceRect() {
		if (!this.faceSearched && this.bitmap != null && !this.bitmap.isRecycled()) {
			this.faceSearched = true;
			this.faceRect = BitmapUtils.detectRegion(getContext(), this.bitmap);
		}
		return this.faceRect;
	}

	/**
	 * The width of the image the face region was measured on.
	 */
	public final int getFaceBaseWidth() {
		return this.bitmap != null ? this.bitmap.getWidth() : 0;
	}

	/**
	 * Back to the plain fit, for a new photo.
	 */
	public final void resetTransform() {
		this.restored = false;
		fitImage();
		applyTransform();
	}

	/**
	 * Forgets restored state and changes: the next image is fitted.
	 */
	public final void reset() {
		this.changed = false;
		resetTransform();
	}

	public final void markUnchanged() {
		this.changed = false;
	}

	public final boolean isChanged() {
		return this.changed;
	}

	public final void restoreState(Matrix matrix) {
		this.transform.set(matrix);
		this.restored = true;
		applyTransform();
	}

	/**
	 * Sets the zoom of the saved transform; 0 means none was saved.
	 */
	public final void restoreState(float scale) {
		if (scale <= 0) {
			return;
		}
		float[] values = new float[9];
		this.transform.getValues(values);
		values[Matrix.MSCALE_X] = scale;
		values[Matrix.MSCALE_Y] = scale;
		this.transform.setValues(values);
		this.restored = true;
		applyTransform();
	}

	/**
	 * Sets the offset of the saved transform; null means none was saved.
	 */
	public final void restoreState(PointF offset) {
		if (offset == null) {
			return;
		}
		float[] values = new float[9];
		this.transform.getValues(values);
		values[Matrix.MTRANS_X] = offset.x;
		values[Matrix.MTRANS_Y] = offset.y;
		this.transform.setValues(values);
		this.restored = true;
		applyTransform();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.gestureDetector != null) {
			this.gestureDetector.onTouchEvent(event);
		}
		this.scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			this.lastX = event.getX();
			this.lastY = event.getY();
			this.activePointers = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			this.activePointers = event.getPointerCount();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			this.activePointers = event.getPointerCount() - 1;
			// The remaining finger continues the drag from where it is.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			this.lastX = event.getX(remaining);
			this.lastY = event.getY(remaining);
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.activePointers == 1 && !this.scaleDetector.isInProgress()) {
				float dx = event.getX() - this.lastX;
				float dy = event.getY() - this.lastY;
				if (dx != 0 || dy != 0) {
					this.transform.postTranslate(dx, dy);
					this.changed = true;
					applyTransform();
				}
				this.lastX = event.getX();
				this.lastY = event.getY();
			}
			break;
		default:
			break;
		}
		return true;
	}
}
