package com.galnovio.wonderfie.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * App data loaded at start from the db.json asset. Text that is empty or not a JSON object loads
 * as no data.
 */
public final class DataStore {
	private static DataStore instance;

	private JSONObject source;
	private Map<String, Object> data = new HashMap<String, Object>();

	private DataStore() {
	}

	public static synchronized DataStore getInstance() {
		if (instance == null) {
			instance = new DataStore();
		}
		return instance;
	}

	public final synchronized void load(String json) {
		source = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				source = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the current data with what load read.
	 */
	public final synchronized void init() {
		data = source == null ? new HashMap<String, Object>() : AppUtils.toMap(source);
	}
}
