package com.galnovio.wonderfie.book.object;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.galnovio.wonderfie.view.multiview.PinchTextWidget;
import com.galnovio.wonderfie.view.multiview.PinchWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos and texts filled into one magazine page: one ImagePos per photo slot of the
 * template (a slot without a photo stays null) and the text widgets laid over the page.
 */
public final class FillInPicture implements Parcelable {

	public static final Creator<FillInPicture>	CREATOR	= new Creator<FillInPicture>() {
		@Override
		public FillInPicture createFromParcel(Parcel source) {
			return new FillInPicture(source);
		}

		@Override
		public FillInPicture[] newArray(int size) {
			return new FillInPicture[size];
		}
	};

	private final List<ImagePos>		positions	= new ArrayList<ImagePos>();

	private List<PinchWidget>			texts		= new ArrayList<PinchWidget>();

	public FillInPicture() {
	}

	/**
	 * Starts with capacity empty slots.
	 */
	public FillInPicture(int capacity) {
		setCapacity(capacity);
	}

	private FillInPicture(Parcel src) {
		int count = src.readInt();
		for (int i = 0; i < count; i++) {
			this.positions.add(src.readInt() != 0 ? new ImagePos(src) : null);
		}
		int textCount = src.readInt();
		for (int i = 0; i < textCount; i++) {
			PinchTextWidget text = new PinchTextWidget(src.readString());
			text.setDisplaySize(src.readInt(), src.readInt());
			text.setCenterX(src.readFloat());
			text.setCenterY(src.readFloat());
			text.setAngle(src.readFloat());
			text.setScaleFactor(src.readFloat());
			text.setTextColor(src.readInt());
			text.setTextSize(src.readFloat());
			text.setFont(src.readString());
			this.texts.add(text);
		}
	}

	/**
	 * Grows the slot list to capacity empty slots; existing slots are kept.
	 */
	public final void setCapacity(int capacity) {
		while (this.positions.size() < capacity) {
			this.positions.add(null);
		}
	}

	public final void setImagePos(int index, ImagePos pos) {
		setCapacity(index + 1);
		this.positions.set(index, pos);
	}

	public final ImagePos getImagePos(int index) {
		return index >= 0 && index < this.positions.size() ? this.positions.get(index) : null;
	}

	public final void addImagePos(ImagePos pos) {
		this.positions.add(pos);
	}

	public final List<ImagePos> getPositions() {
		return this.positions;
	}

	public final int getImageCount() {
		return this.positions.size();
	}

	public final void setTexts(List<PinchWidget> texts) {
		this.texts = texts != null ? texts : new ArrayList<PinchWidget>();
	}

	public final List<PinchWidget> getTextWidgets() {
		return this.texts;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Slots are written with a presence flag; only text widgets (PinchTextWidget) are written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.positions.size());
		for (ImagePos pos : this.positions) {
			dest.writeInt(pos != null ? 1 : 0);
			if (pos != null) {
				pos.writeTo(dest);
			}
		}
		List<PinchTextWidget> textWidgets = new ArrayList<PinchTextWidget>();
		for (PinchWidget widget : this.texts) {
			if (widget instanceof PinchTextWidget) {
				textWidgets.add((PinchTextWidget) widget);
			}
		}
		dest.writeInt(textWidgets.size());
		for (PinchTextWidget text : textWidgets) {
			dest.writeString(text.getText());
			dest.writeInt(text.getDisplayWidth());
			dest.writeInt(text.getDisplayHeight());
			dest.writeFloat(text.getCenterX());
			dest.writeFloat(text.getCenterY());
			dest.writeFloat(text.getAngle());
			dest.writeFloat(text.getScaleFactor());
			dest.writeInt(text.getTextColor());
			dest.writeFloat(text.getTextSize());
			dest.writeString(text.getFont());
		}
	}

	/**
	 * One photo slot: the photo file, its 3x3 transform in the slot, the face rectangle found in
	 * the photo and the photo width that rectangle was measured on.
	 */
	public static final class ImagePos {

		private String	filePath;

		private float[]	matrix;

		private int		faceBaseWidth;

		private Rect	rect;

		private float	scale;

		public ImagePos() {
		}

		ImagePos(Parcel src) {
			this.filePath = src.readString();
			if (src.readInt() != 0) {
				this.matrix = new float[9];
				src.readFloatArray(this.matrix);
			}
			this.faceBaseWidth = src.readInt();
			if (src.readInt() != 0) {
				this.rect = new Rect(src.readInt(), src.readInt(), src.readInt(), src.readInt());
			}
			this.scale = src.readFloat();
		}

		void writeTo(Parcel dest) {
			dest.writeString(this.filePath);
			dest.writeInt(this.matrix != null ? 1 : 0);
			if (this.matrix != null) {
				dest.writeFloatArray(this.matrix);
			}
			dest.writeInt(this.faceBaseWidth);
			dest.writeInt(this.rect != null ? 1 : 0);
			if (this.rect != null) {
				dest.writeInt(this.rect.left);
				dest.writeInt(this.rect.top);
				dest.writeInt(this.rect.right);
				dest.writeInt(this.rect.bottom);
			}
			dest.writeFloat(this.scale);
		}

		public final String getFilePath() {
			return this.filePath;
		}

		public final void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		/**
		 * The 9 values of the photo's transform (Matrix.getValues order), or null.
		 */
		public final float[] getMatrix() {
			return this.matrix;
		}

		public final void setMatrix(float[] matrix) {
			this.matrix = matrix;
		}

		public final int getFaceBaseWidth() {
			return this.faceBaseWidth;
		}

		public final void setFaceBaseWidth(int faceBaseWidth) {
			this.faceBaseWidth = faceBaseWidth;
		}

		public final Rect getRect() {
			return this.rect;
		}

		public final void setRect(Rect rect) {
			this.rect = rect;
		}

		public final float getScale() {
			return this.scale;
		}

		public final void setScale(float scale) {
			this.scale = scale;
		}

		/**
		 * The scale held in the saved transform, 0 without one.
		 */
		public final float getSavedScale() {
			return this.matrix != null ? this.matrix[Matrix.MSCALE_X] : 0f;
		}

		/**
		 * The translation held in the saved transform, null without one.
		 */
		public final PointF getSavedOffset() {
			return this.matrix != null ? new PointF(this.matrix[Matrix.MTRANS_X], this.matrix[Matrix.MTRANS_Y])
					: null;
		}
	}
}
