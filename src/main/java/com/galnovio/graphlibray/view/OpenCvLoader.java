package com.galnovio.graphlibray.view;

import android.app.Activity;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

/**
 * Loads the native side of OpenCV's Java API once per process.
 */
public final class OpenCvLoader {

	private static boolean loaded;

	private OpenCvLoader() {
	}

	public static synchronized void load() {
		if (!loaded) {
			Loader.load(opencv_java.class);
			loaded = true;
		}
	}

	public static void load(Activity activity) {
		load();
	}
}
