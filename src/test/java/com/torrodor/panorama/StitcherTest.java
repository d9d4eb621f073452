package com.torrodor.panorama;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.torrodor.application.FiebotApp;
import com.torrodor.ble.BleManager;
import com.torrodor.camera.CameraController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The end of a panorama whose pictures can't be joined: the result listener hears of the failure,
 * and of the stitching only when there was something to stitch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FiebotApp.class)
public class StitcherTest {
	private final List<String> events = new ArrayList<>();

	@Test
	public void picturesThatCannotBeJoinedFail() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CameraController camera = new CameraController(activity, new SurfaceView(activity));
		PanoramaController controller = new PanoramaController(activity, camera, new BleManager(activity));
		Stitcher stitcher = new Stitcher(activity);
		stitcher.setListener(new StitchCallback(controller, new PanoramaResultListener() {
			public void onProcessing() { events.add("processing"); }
			public void onComplete(Bitmap bitmap) { events.add("complete"); }
			public void onFailed() { events.add("failed"); }
		}));

		// the camera gave no pictures
		stitcher.setImages(new ArrayList<Mat>());
		stitcher.stitch();
		assertEquals(Arrays.asList("failed"), events);

		// two pictures of views that have nothing in common
		events.clear();
		Core.setRNGSeed(7);
		Mat first = new Mat(240, 320, CvType.CV_8UC3);
		Mat second = new Mat(240, 320, CvType.CV_8UC3);
		Core.randu(first, 0, 256);
		Core.randu(second, 0, 256);
		stitcher.setImages(Arrays.asList(first, second));
		stitcher.stitch();
		assertEquals(Arrays.asList("processing", "failed"), events);
	}
}
