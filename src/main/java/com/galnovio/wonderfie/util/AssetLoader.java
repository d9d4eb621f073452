/*
 * Reads the whole asset into memory in 4 KB chunks and decodes it as UTF-8. On an IOException it
 * prints the stack trace and returns "", and it closes the stream whenever one was opened.
 */
package com.galnovio.wonderfie.util;

import com.galnovio.wonderfie.WFApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file from the app assets. A missing or unreadable asset gives "".
 */
public final class AssetLoader {

	public static String load(String assetName) {
		InputStream is = null;
		try {
			is = WFApp.getInstance().getAssets().open(assetName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// is stays null when open() throws, for example for a missing asset.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
