package com.galnovio.graphlibray.view;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;

/**
 * The undo and redo steps of an edited image, each kept as a PNG (step_N.png) in the manager's
 * folder rather than in memory. Step 0 is the image before any edit.
 */
public class HistoryManager {

	static {
		OpenCvLoader.load();
	}

	/**
	 * Told whenever the steps or the current step change.
	 */
	public interface OnChangeListener {
		void onChange();
	}

	private final File dir;
	private int stepCount;
	private int currentStep = -1;
	private OnChangeListener listener;

	public HistoryManager(String dir) {
		this.dir = new File(dir);
		deleteFiles();
		this.dir.mkdirs();
	}

	public final void setListener(OnChangeListener listener) {
		this.listener = listener;
	}

	public final boolean canUndo() {
		return currentStep > 0;
	}

	public final boolean canRedo() {
		return currentStep < stepCount - 1;
	}

	/**
	 * Stores an RGBA image after the current step; the steps that could be redone are dropped.
	 */
	public final void push(Mat rgba) {
		for (int i = currentStep + 1; i < stepCount; i++) {
			stepFile(i).delete();
		}
		currentStep++;
		stepCount = currentStep + 1;
		Mat bgra = new Mat();
		Imgproc.cvtColor(rgba, bgra, Imgproc.COLOR_RGBA2BGRA);
		Imgcodecs.imwrite(stepFile(currentStep).getAbsolutePath(), bgra);
		bgra.release();
		changed();
	}

	/**
	 * The RGBA image of the step before, or null when there is none.
	 */
	public final Mat undo() {
		if (!canUndo()) {
			return null;
		}
		currentStep--;
		changed();
		return load(currentStep);
	}

	/**
	 * The RGBA image of the step after, or null when there is none.
	 */
	public final Mat redo() {
		if (!canRedo()) {
			return null;
		}
		currentStep++;
		changed();
		return load(currentStep);
	}

	/**
	 * Drops all steps.
	 */
	public final void clear() {
		deleteFiles();
		dir.mkdirs();
		stepCount = 0;
		currentStep = -1;
		changed();
	}

	/**
	 * Deletes the steps and the folder.
	 */
	public final void release() {
		deleteFiles();
		stepCount = 0;
		currentStep = -1;
	}

	private Mat load(int step) {
		Mat bgra = Imgcodecs.imread(stepFile(step).getAbsolutePath(), Imgcodecs.IMREAD_UNCHANGED);
		if (bgra.empty()) {
			return null;
		}
		Mat rgba = new Mat();
		Imgproc.cvtColor(bgra, rgba, Imgproc.COLOR_BGRA2RGBA);
		bgra.release();
		return rgba;
	}

	private File stepFile(int step) {
		return new File(dir, "step_" + step + ".png");
	}

	private void deleteFiles() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		dir.delete();
	}

	private void changed() {
		if (listener != null) {
			listener.onChange();
		}
	}
}
