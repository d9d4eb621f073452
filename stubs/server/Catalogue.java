/*
 * Stand-in for the app's backend server (see README, "Stand-in server"): the catalogue the server
 * offers through its cache operations (fonts, currencies, storage items, scenes, magazines and their
 * pages), the app version, the default country and quota, and broadcast messages. It is read from
 * catalogue.json in the data directory and re-read when that file changes.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {
	private final File dir;
	private final File file;
	private long loadedStamp = -1;
	private Map<String, Object> data;

	Catalogue(File dir) {
		this.dir = dir;
		this.file = new File(dir, "catalogue.json");
	}

	/** The directory whose files/ subfolder holds the catalogue's images and fonts. */
	File getDir() {
		return dir;
	}

	@SuppressWarnings("unchecked")
	synchronized Map<String, Object> get() {
		long stamp = file.lastModified() ^ file.length();
		if (data == null || stamp != loadedStamp) {
			try {
				data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				loadedStamp = stamp;
			} catch (IOException e) {
				throw new IllegalStateException("cannot read " + file, e);
			}
		}
		return data;
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> map(String key) {
		Object v = get().get(key);
		return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
	}

	String string(String key, String def) {
		Object v = get().get(key);
		return v == null ? def : v.toString();
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> list(String key) {
		Object v = get().get(key);
		return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
	}

	/** A section "plugin/type" of the catalogue: {tick, rows}, or null when there is none. */
	@SuppressWarnings("unchecked")
	Map<String, Object> section(String plugin, String type) {
		return (Map<String, Object>) map("sections").get(plugin + "/" + type);
	}

	/** The highest tick of all sections and magazine details: any catalogue change raises it. */
	long informTick() {
		long max = 0;
		for (Object s : map("sections").values()) {
			max = Math.max(max, Service.toLong(((Map<?, ?>) s).get("tick")));
		}
		for (Object s : map("magDetail").values()) {
			max = Math.max(max, Service.toLong(((Map<?, ?>) s).get("tick")));
		}
		return max;
	}

	/** Size of a catalogue file named by a /files/ path, 0 when it does not exist. */
	long fileSize(String path) {
		if (!path.startsWith("/files/") || path.contains("..")) {
			return 0;
		}
		return new File(dir, path.substring(1)).length();
	}
}
