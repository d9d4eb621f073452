package com.torrodor.panorama;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galnovio.graphlibray.view.OpenCvLoader;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.global.opencv_imgcodecs;
import org.bytedeco.opencv.global.opencv_stitching;
import org.bytedeco.opencv.opencv_core.MatVector;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;

import java.util.List;

/**
 * Stitches the panorama frames with OpenCV's stitching pipeline (feature matching, warping and
 * blending) and reports the result as a bitmap.
 */
public final class Stitcher {
	private final Activity activity;
	private List<Mat> images;
	private StitchCallback listener;

	public Stitcher(Activity activity) {
		this.activity = activity;
		OpenCvLoader.load();
		// stitch() runs on the capture thread after stopCapture has interrupted it, where the
		// native loader can't lock its cache; so the stitching natives load here.
		Loader.load(opencv_stitching.class);
	}

	public void setImages(List<Mat> images) {
		this.images = images;
	}

	public void setListener(StitchCallback listener) {
		this.listener = listener;
	}

	/**
	 * Runs on the calling thread. Fewer than two frames fail at once, with no processing report
	 * (its dialog would show after the failure and stay); frames OpenCV cannot join fail too.
	 */
	public void stitch() {
		Bitmap result = null;
		if (images != null && images.size() >= 2) {
			if (listener != null)
				listener.onProcessing();
			MatVector frames = new MatVector();
			for (Mat image : images) {
				MatOfByte jpeg = new MatOfByte();
				Imgcodecs.imencode(".jpg", image, jpeg);
				frames.push_back(opencv_imgcodecs.imdecode(new org.bytedeco.opencv.opencv_core.Mat(new BytePointer(jpeg.toArray())), opencv_imgcodecs.IMREAD_COLOR));
			}
			org.bytedeco.opencv.opencv_core.Mat pano = new org.bytedeco.opencv.opencv_core.Mat();
			org.bytedeco.opencv.opencv_stitching.Stitcher stitcher = org.bytedeco.opencv.opencv_stitching.Stitcher.create(org.bytedeco.opencv.opencv_stitching.Stitcher.PANORAMA);
			if (stitcher.stitch(frames, pano) == org.bytedeco.opencv.opencv_stitching.Stitcher.OK && !pano.empty()) {
				BytePointer encoded = new BytePointer();
				if (opencv_imgcodecs.imencode(".jpg", pano, encoded)) {
					byte[] data = new byte[(int) encoded.limit()];
					encoded.get(data);
					result = BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			}
		}
		if (listener == null)
			return;
		if (result != null)
			listener.onComplete(result);
		else
			listener.onFailed();
	}
}
