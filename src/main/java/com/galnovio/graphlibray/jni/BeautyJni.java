package com.galnovio.graphlibray.jni;

import android.graphics.Bitmap;

import com.galnovio.graphlibray.effect.EffectBase;
import com.galnovio.graphlibray.effect.EffectType;
import com.galnovio.graphlibray.view.OpenCvLoader;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

/**
 * Skin beautifying and colour adjustment of the image library, computed with OpenCV.
 */
public class BeautyJni {

	static {
		OpenCvLoader.load();
	}

	private final EffectBase effectBase = new EffectBase();
	private Bitmap bitmap;
	private int dealType;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * 1 while the eye enlarger editor works on the image, else 0.
	 */
	public void setDealType(int type) {
		dealType = type;
	}

	/**
	 * Smooths the skin (edge-preserving bilateral filter, stronger with blurLevel) and brightens
	 * it (logarithmic curve, stronger with whiteningLevel) of an RGBA Mat into dst. Level 0 leaves
	 * that step out.
	 */
	public void beautySkin(long srcAddr, long dstAddr, int blurLevel, int whiteningLevel, int mode) {
		Mat src = new EffectBase.BorrowedMat(srcAddr);
		Mat dst = new EffectBase.BorrowedMat(dstAddr);
		Mat rgb = new Mat();
		Imgproc.cvtColor(src, rgb, Imgproc.COLOR_RGBA2RGB);
		if (blurLevel > 0) {
			Mat smooth = new Mat();
			double sigma = 10 + blurLevel * 2.0;
			Imgproc.bilateralFilter(rgb, smooth, 9, sigma, sigma / 2);
			double weight = Math.min(1.0, blurLevel / 20.0);
			Core.addWeighted(smooth, weight, rgb, 1.0 - weight, 0, rgb);
			smooth.release();
		}
		if (whiteningLevel > 0) {
			double beta = whiteningLevel + 1.0;
			byte[] curve = new byte[256];
			for (int i = 0; i < 256; i++) {
				curve[i] = (byte) Math.round(255.0 * Math.log(i / 255.0 * (beta - 1) + 1) / Math.log(beta));
			}
			Mat lut = new Mat(1, 256, CvType.CV_8UC1);
			lut.put(0, 0, curve);
			Core.LUT(rgb, lut, rgb);
			lut.release();
		}
		Imgproc.cvtColor(rgb, dst, Imgproc.COLOR_RGB2RGBA);
		rgb.release();
	}

	/**
	 * Returns a new bitmap with luminance, contrast, saturation and hue (0..255 each, 127 leaves
	 * the value as it is) and then the effect applied.
	 */
	public Bitmap applyBeauty(Bitmap source, int lum, int con, int sat, int hue, EffectType effect) {
		Mat rgba = new Mat();
		Utils.bitmapToMat(source, rgba);
		Mat rgb = new Mat();
		Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);

		// Contrast around mid grey, then brightness: a gain of 0.5..2 and an offset of -128..128.
		double gain = Math.pow(2.0, (con - 127) / 127.0);
		double offset = (lum - 127) + 128 * (1 - gain);
		rgb.convertTo(rgb, -1, gain, offset);

		if (sat != 127 || hue != 127) {
			Mat hsv = new Mat();
			Imgproc.cvtColor(rgb, hsv, Imgproc.COLOR_RGB2HSV_FULL);
			List<Mat> planes = new ArrayList<Mat>();
			Core.split(hsv, planes);
			// Hue turns by up to half a circle either way (256 steps per circle).
			byte[] hueLut = new byte[256];
			for (int i = 0; i < 256; i++) {
				hueLut[i] = (byte) ((i + (hue - 127)) & 0xFF);
			}
			Mat lut = new Mat(1, 256, CvType.CV_8UC1);
			lut.put(0, 0, hueLut);
			Core.LUT(planes.get(0), lut, planes.get(0));
			lut.release();
			planes.get(1).convertTo(planes.get(1), -1, Math.pow(2.0, (sat - 127) / 127.0), 0);
			Core.merge(planes, hsv);
			Imgproc.cvtColor(hsv, rgb, Imgproc.COLOR_HSV2RGB_FULL);
			for (Mat m : planes) {
				m.release();
			}
			hsv.release();
		}
		Imgproc.cvtColor(rgb, rgba, Imgproc.COLOR_RGB2RGBA);
		rgb.release();

		Mat out = new Mat();
		effectBase.applyEffect(rgba.nativeObj, out.nativeObj, effect == null ? 0 : effect.ordinal());
		Bitmap result = Bitmap.createBitmap(out.cols(), out.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(out, result);
		rgba.release();
		out.release();
		return result;
	}
}
