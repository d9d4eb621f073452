package com.galnovio.graphlibray.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.galnovio.wonderfie.photo.PhotoUtils;
import com.galnovio.wonderfie.util.BitmapUtils;
import com.galnovio.wonderfie.util.FileUtils;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cuts the subject out of a photo with OpenCV's GrabCut. Mode 0 marks strokes as subject, mode 1
 * as background, and in mode 2 a closed curve drawn around the subject starts a new cut. Each cut
 * runs when the finger lifts and is stored as a step of the session.
 */
public class GrabCutView extends CutoutView {

	static {
		OpenCvLoader.load();
	}

	/**
	 * GrabCut runs on a copy whose longer side is at most this many pixels.
	 */
	private static final int WORK_SIDE = 480;
	private static final int ITERATIONS = 3;

	private int mode;
	private String primaryHint;
	private String secondaryHint;
	/**
	 * The source was decoded here (setImagePath), so release frees it.
	 */
	private boolean ownsSource;

	private Mat workImage;
	private Mat gcMask;
	private float workScale;

	private final Path strokePath = new Path();
	private final List<Point> strokePoints = new ArrayList<Point>();
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float strokeWidth;

	public GrabCutView(Context context) {
		this(context, null);
	}

	public GrabCutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		strokeWidth = 12 * metrics.density;
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		hintPaint.setColor(Color.WHITE);
		hintPaint.setTextAlign(Paint.Align.CENTER);
		hintPaint.setTextSize(16 * metrics.scaledDensity);
		hintPaint.setShadowLayer(2, 1, 1, Color.BLACK);
	}

	public final void setHintTexts(String primary, String secondary) {
		primaryHint = primary;
		secondaryHint = secondary;
	}

	/**
	 * 0: subject strokes, 1: background strokes, 2: curve around the subject.
	 */
	public final void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Loads the photo at about the screen's size, turned upright by its EXIF rotation.
	 */
	public final void setImagePath(String path) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		try {
			Bitmap bitmap = BitmapUtils.loadSampledFile(new File(path), metrics.widthPixels, metrics.heightPixels);
			int rotation = BitmapUtils.readExifRotation(path);
			if (bitmap != null && rotation > 0) {
				Bitmap rotated = BitmapUtils.rotateBitmap(bitmap, rotation);
				if (rotated != bitmap) {
					bitmap.recycle();
				}
				bitmap = rotated;
			}
			if (bitmap != null) {
				setSourceBitmap(bitmap);
				ownsSource = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void setSourceBitmap(Bitmap bitmap) {
		super.setSourceBitmap(bitmap);
		ownsSource = false;
		releaseMats();
		resultBitmap = null;
		Mat rgba = new Mat();
		Utils.bitmapToMat(bitmap, rgba);
		workImage = new Mat();
		Imgproc.cvtColor(rgba, workImage, Imgproc.COLOR_RGBA2RGB);
		rgba.release();
		workScale = Math.min(1f, (float) WORK_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		if (workScale < 1f) {
			Imgproc.resize(workImage, workImage, new Size(), workScale, workScale, Imgproc.INTER_AREA);
		}
		gcMask = initialMask();
	}

	public final void setResultBitmap(Bitmap bitmap) {
		resultBitmap = bitmap;
		edited = false;
	}

	/**
	 * Rebuilds the GrabCut labels from the result it holds: its kept pixels become probable
	 * subject, the others probable background.
	 */
	public final void updateMask() {
		if (workImage == null) {
			return;
		}
		gcMask.release();
		if (resultBitmap == null) {
			gcMask = initialMask();
			return;
		}
		Mat alpha = new Mat(resultBitmap.getHeight(), resultBitmap.getWidth(), CvType.CV_8UC1);
		alpha.put(0, 0, alphaMask(resultBitmap));
		Imgproc.resize(alpha, alpha, workImage.size(), 0, 0, Imgproc.INTER_AREA);
		gcMask = new Mat(workImage.size(), CvType.CV_8UC1, new Scalar(Imgproc.GC_PR_BGD));
		Mat kept = new Mat();
		Imgproc.threshold(alpha, kept, 127, 255, Imgproc.THRESH_BINARY);
		gcMask.setTo(new Scalar(Imgproc.GC_PR_FGD), kept);
		kept.release();
		alpha.release();
	}

	public final void restoreStep(int step) {
		if (session != null) {
			session.restoreStep(step);
			loadSessionStep();
		}
	}

	/**
	 * Shows the session's current step: its mask cut out of the source, or the uncut photo.
	 */
	@Override
	final void loadSessionStep() {
		if (sourceBitmap == null) {
			return;
		}
		Mat mask = session.loadCurrentMask();
		if (mask == null || mask.cols() != sourceBitmap.getWidth() || mask.rows() != sourceBitmap.getHeight()) {
			resultBitmap = null;
		} else {
			byte[] bytes = new byte[mask.cols() * mask.rows()];
			mask.get(0, 0, bytes);
			resultBitmap = composeResult(bytes);
		}
		if (mask != null) {
			mask.release();
		}
		edited = true;
		updateMask();
		invalidate();
	}

	/**
	 * Unmarked labels: a thin border of sure background, the rest probable background.
	 */
	private Mat initialMask() {
		Mat mask = new Mat(workImage.size(), CvType.CV_8UC1, new Scalar(Imgproc.GC_BGD));
		int border = Math.max(2, Math.min(workImage.cols(), workImage.rows()) / 50);
		mask.submat(border, workImage.rows() - border, border, workImage.cols() - border)
				.setTo(new Scalar(Imgproc.GC_PR_BGD));
		return mask;
	}

	private Point toWork(float x, float y) {
		return new Point(x * workScale, y * workScale);
	}

	private int workThickness() {
		return Math.max(1, Math.round(strokeWidth / viewPerImagePixel() * workScale));
	}

	@Override
	final void onStrokeStart(float x, float y) {
		strokePath.reset();
		strokePath.moveTo(x, y);
		strokePoints.clear();
		strokePoints.add(toWork(x, y));
		markStroke(strokePoints.get(0), strokePoints.get(0));
		invalidate();
	}

	@Override
	final void onStrokeMove(float x, float y) {
		strokePath.lineTo(x, y);
		Point point = toWork(x, y);
		markStroke(strokePoints.get(strokePoints.size() - 1), point);
		strokePoints.add(point);
		invalidate();
	}

	private void markStroke(Point from, Point to) {
		if (mode == 0 || mode == 1) {
			int label = mode == 0 ? Imgproc.GC_FGD : Imgproc.GC_BGD;
			Imgproc.line(gcMask, from, to, new Scalar(label), workThickness());
		}
	}

	@Override
	final void onStrokeEnd() {
		if (mode == 2) {
			if (strokePoints.size() >= 3) {
				// Outside the curve is sure background, inside probable subject.
				gcMask.setTo(new Scalar(Imgproc.GC_BGD));
				MatOfPoint polygon = new MatOfPoint();
				polygon.fromList(strokePoints);
				Imgproc.fillPoly(gcMask, Collections.singletonList(polygon), new Scalar(Imgproc.GC_PR_FGD));
				polygon.release();
				cut();
			}
		} else {
			cut();
		}
		strokePath.reset();
		strokePoints.clear();
		invalidate();
	}

	/**
	 * Runs GrabCut on the labels (it needs pixels of both kinds), then makes the cut-out and
	 * stores its mask as a new session step.
	 */
	private void cut() {
		Mat subject = subjectLabels();
		int subjectCount = Core.countNonZero(subject);
		subject.release();
		if (subjectCount == 0 || subjectCount == gcMask.total()) {
			return;
		}
		Mat bgdModel = new Mat();
		Mat fgdModel = new Mat();
		Imgproc.grabCut(workImage, gcMask, new org.opencv.core.Rect(), bgdModel, fgdModel, ITERATIONS,
				Imgproc.GC_INIT_WITH_MASK);
		bgdModel.release();
		fgdModel.release();

		Mat mask = subjectLabels();
		Core.multiply(mask, new Scalar(255), mask);
		Imgproc.resize(mask, mask, new Size(sourceBitmap.getWidth(), sourceBitmap.getHeight()), 0, 0,
				Imgproc.INTER_LINEAR);
		Imgproc.threshold(mask, mask, 127, 255, Imgproc.THRESH_BINARY);
		byte[] bytes = new byte[sourceBitmap.getWidth() * sourceBitmap.getHeight()];
		mask.get(0, 0, bytes);
		resultBitmap = composeResult(bytes);
		edited = true;
		if (session != null) {
			session.addStep(mask);
		}
		mask.release();
	}

	/**
	 * 1 where the labels say sure or probable subject (the labels with the lowest bit set), else 0.
	 */
	private Mat subjectLabels() {
		Mat ones = new Mat(gcMask.size(), CvType.CV_8UC1, new Scalar(1));
		Mat subject = new Mat();
		Core.bitwise_and(gcMask, ones, subject);
		ones.release();
		return subject;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF rect = currentImageRect();
		if (rect == null) {
			return;
		}
		if (!strokePath.isEmpty()) {
			Matrix matrix = new Matrix();
			matrix.setScale(viewPerImagePixel(), viewPerImagePixel());
			matrix.postTranslate(rect.left, rect.top);
			Path path = new Path();
			strokePath.transform(matrix, path);
			strokePaint.setColor(mode == 0 ? 0xaa33cc33 : mode == 1 ? 0xaacc3333 : 0xddffcc00);
			strokePaint.setStrokeWidth(mode == 2 ? strokeWidth / 3 : strokeWidth);
			canvas.drawPath(path, strokePaint);
		} else {
			String hint = resultBitmap == null ? primaryHint : secondaryHint;
			if (!TextUtils.isEmpty(hint)) {
				canvas.drawText(hint, getWidth() / 2f, hintPaint.getTextSize() * 2, hintPaint);
			}
		}
	}

	/**
	 * Saves the cut-out, trimmed to its visible pixels, as a PNG named after the session in the
	 * portrait folder, and returns it; null when nothing is cut out. The session remembers the
	 * source so that the saved cut-out can be edited again.
	 */
	public final Bitmap createOutput(Bitmap cut, String srcPath) {
		if (cut == null) {
			return null;
		}
		if (session != null && !TextUtils.isEmpty(srcPath)) {
			session.setSourcePath(srcPath);
		}
		int w = cut.getWidth();
		int h = cut.getHeight();
		Mat alpha = new Mat(h, w, CvType.CV_8UC1);
		alpha.put(0, 0, alphaMask(cut));
		Mat points = new Mat();
		Core.findNonZero(alpha, points);
		alpha.release();
		if (points.empty()) {
			points.release();
			return null;
		}
		org.opencv.core.Rect bounds = Imgproc.boundingRect(points);
		points.release();
		int[] pixels = new int[bounds.width * bounds.height];
		cut.getPixels(pixels, 0, bounds.width, bounds.x, bounds.y, bounds.width, bounds.height);
		Bitmap output = Bitmap.createBitmap(bounds.width, bounds.height, Bitmap.Config.ARGB_8888);
		output.setPixels(pixels, 0, bounds.width, 0, 0, bounds.width, bounds.height);
		String name = session != null ? session.getId() : "IMG_" + System.currentTimeMillis();
		PhotoUtils.savePng(output, FileUtils.getPortraitDir() + name + ".png");
		return output;
	}

	private void releaseMats() {
		if (workImage != null) {
			workImage.release();
			workImage = null;
		}
		if (gcMask != null) {
			gcMask.release();
			gcMask = null;
		}
	}

	public final void release() {
		releaseMats();
		if (resultBitmap != null) {
			resultBitmap.recycle();
			resultBitmap = null;
		}
		if (ownsSource && sourceBitmap != null) {
			sourceBitmap.recycle();
		}
		sourceBitmap = null;
	}
}
