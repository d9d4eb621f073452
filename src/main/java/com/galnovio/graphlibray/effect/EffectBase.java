package com.galnovio.graphlibray.effect;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

import com.galnovio.graphlibray.view.OpenCvLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies one {@link EffectType} to an RGBA Mat (CV_8UC4, as filled by Utils.bitmapToMat). The
 * Mats are passed by their native addresses; the result has the size of the source and alpha 255.
 */
public class EffectBase {

	static {
		OpenCvLoader.load();
	}

	/**
	 * A Mat over an address owned by the caller: it never deletes the native Mat.
	 */
	public static final class BorrowedMat extends Mat {
		public BorrowedMat(long addr) {
			super(addr);
		}

		@Override
		protected void finalize() {
		}
	}

	public static void release(Mat mat) {
		if (mat != null) {
			mat.release();
		}
	}

	public void applyEffect(long srcAddr, long dstAddr, int effectIndex) {
		Mat src = new BorrowedMat(srcAddr);
		Mat dst = new BorrowedMat(dstAddr);
		EffectType[] types = EffectType.values();
		EffectType type = effectIndex >= 0 && effectIndex < types.length ? types[effectIndex] : EffectType.Original;

		Mat rgb = new Mat();
		Imgproc.cvtColor(src, rgb, Imgproc.COLOR_RGBA2RGB);
		switch (type) {
		case LOMO:
			lomo(rgb);
			break;
		case Mono:
			Mat gray = new Mat();
			Imgproc.cvtColor(rgb, gray, Imgproc.COLOR_RGB2GRAY);
			Imgproc.cvtColor(gray, rgb, Imgproc.COLOR_GRAY2RGB);
			gray.release();
			break;
		case Sepia:
			Mat kernel = new Mat(3, 3, CvType.CV_32F);
			kernel.put(0, 0, 0.393, 0.769, 0.189, 0.349, 0.686, 0.168, 0.272, 0.534, 0.131);
			Core.transform(rgb, rgb, kernel);
			kernel.release();
			break;
		case Warm:
			scaleChannels(rgb, 1.12, 1.0, 0.85);
			break;
		case Cool:
			scaleChannels(rgb, 0.85, 1.0, 1.12);
			break;
		default:
			break;
		}
		Imgproc.cvtColor(rgb, dst, Imgproc.COLOR_RGB2RGBA);
		rgb.release();
	}

	/**
	 * LOMO look: an S-shaped contrast curve on every channel, then a vignette that darkens the
	 * corners to about 40%.
	 */
	private static void lomo(Mat rgb) {
		Mat lut = new Mat(1, 256, CvType.CV_8UC1);
		byte[] curve = new byte[256];
		for (int i = 0; i < 256; i++) {
			double x = i / 255.0;
			double y = 1.0 / (1.0 + Math.exp(-(x - 0.5) * 8.0));
			double lo = 1.0 / (1.0 + Math.exp(4.0));
			double hi = 1.0 / (1.0 + Math.exp(-4.0));
			curve[i] = (byte) Math.round((y - lo) / (hi - lo) * 255.0);
		}
		lut.put(0, 0, curve);
		Core.LUT(rgb, lut, rgb);
		lut.release();

		int rows = rgb.rows(), cols = rgb.cols();
		float[] mask = new float[rows * cols];
		double cx = (cols - 1) / 2.0, cy = (rows - 1) / 2.0;
		double maxDist = Math.sqrt(cx * cx + cy * cy);
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				double d = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (maxDist == 0 ? 1 : maxDist);
				mask[y * cols + x] = (float) (1.0 - 0.6 * d * d);
			}
		}
		Mat vignette = new Mat(rows, cols, CvType.CV_32FC1);
		vignette.put(0, 0, mask);
		Mat vignette3 = new Mat();
		List<Mat> planes = new ArrayList<Mat>();
		planes.add(vignette);
		planes.add(vignette);
		planes.add(vignette);
		Core.merge(planes, vignette3);
		Mat f = new Mat();
		rgb.convertTo(f, CvType.CV_32FC3);
		Core.multiply(f, vignette3, f);
		f.convertTo(rgb, CvType.CV_8UC3);
		f.release();
		vignette.release();
		vignette3.release();
	}

	private static void scaleChannels(Mat rgb, double r, double g, double b) {
		Core.multiply(rgb, new Scalar(r, g, b), rgb);
	}
}
