package com.galnovio.wonderfie.view.multiview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;

/**
 * A line of text placed on a MultiTouchView. Its bitmap is drawn again from the text, the font
 * file, the colour and the size whenever one of them changes.
 */
public class PinchTextWidget extends PinchWidget {

	private String text;
	/**
	 * Path of a font file, or empty for the default font.
	 */
	private String font = "";
	private int textColor = Color.WHITE;
	private float textSize = 60f;

	public PinchTextWidget(String text) {
		super(null);
		this.text = text;
		render();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		render();
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font == null ? "" : font;
		render();
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		render();
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		render();
	}

	private void render() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		if (!TextUtils.isEmpty(font) && new File(font).exists()) {
			try {
				paint.setTypeface(Typeface.createFromFile(font));
			} catch (RuntimeException e) {
				// an unreadable font file leaves the default font
				e.printStackTrace();
			}
		}
		String shown = text == null ? "" : text;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		int pad = (int) (textSize / 4);
		int width = Math.max(1, (int) Math.ceil(paint.measureText(shown)) + pad * 2);
		int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent) + pad * 2);
		Bitmap old = bitmap;
		Bitmap rendered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(rendered).drawText(shown, pad, pad - metrics.ascent, paint);
		bitmap = rendered;
		if (old != null) {
			old.recycle();
		}
		updateMatrix();
	}

	/**
	 * The size of the view the text was placed in (a photo-book page keeps it with the text).
	 */
	public void setDisplaySize(int width, int height) {
		setViewSize(width, height);
	}

	public void setParentSize(int width, int height) {
		setViewSize(width, height);
	}

	public int getDisplayWidth() {
		return viewWidth;
	}

	public int getDisplayHeight() {
		return viewHeight;
	}

	/**
	 * The box around the placed text, in view coordinates.
	 */
	public float getMinX() {
		float[] c = getCorners();
		return Math.min(Math.min(c[0], c[2]), Math.min(c[4], c[6]));
	}

	public float getMinY() {
		float[] c = getCorners();
		return Math.min(Math.min(c[1], c[3]), Math.min(c[5], c[7]));
	}

	public float getMaxX() {
		float[] c = getCorners();
		return Math.max(Math.max(c[0], c[2]), Math.max(c[4], c[6]));
	}

	public float getMaxY() {
		float[] c = getCorners();
		return Math.max(Math.max(c[1], c[3]), Math.max(c[5], c[7]));
	}
}
