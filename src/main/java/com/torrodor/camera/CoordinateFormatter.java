package com.torrodor.camera;

/**
 * Formats a coordinate as an EXIF rational triple "degrees/1,minutes/1,seconds*1000/1000". The
 * sign is dropped; the reference tag carries it.
 */
final class CoordinateFormatter {
	private CoordinateFormatter() {
	}

	static String format(double coordinate) {
		double value = Math.abs(coordinate);
		int degrees = (int) value;
		value = (value - degrees) * 60.0D;
		int minutes = (int) value;
		value = (value - minutes) * 60.0D;
		int millis = (int) Math.round(value * 1000.0D);
		return degrees + "/1," + minutes + "/1," + millis + "/1000";
	}
}
