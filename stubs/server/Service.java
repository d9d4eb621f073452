/*
 * Stand-in for the app's backend server (see README, "Stand-in server"): the state and the operations
 * of gateway discovery, device registration, service.php (Fun/op: mem, album, cache, msg, so, version),
 * log.php and the bug-report URL. It keeps devices, accounts, logins, albums with their uploaded pages,
 * votes, abuse reports, tag configs, messages, orders, payments, feedback and logs in a state directory
 * (state.json plus the uploaded files), and checks chk and logininfo on every service request.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Service {
	/** Operations that need a valid logininfo (else RetCode 999). */
	private static final Set<String> LOGIN_OPS = new HashSet<String>();
	static {
		for (String s : new String[] { "mem/update", "mem/chgpasswd", "mem/getStorageInfo", "mem/signout",
				"mem/meminfo", "mem/feedback", "mem/getAlbumConfig", "mem/setAlbumConfig", "album/getMyList",
				"album/add", "album/update", "album/upload", "album/stat", "album/delByNbrs",
				"album/setPublicByNbrs", "so/StorageSo", "so/StoragePayment" }) {
			LOGIN_OPS.add(s);
		}
	}
	/** Row keys of preview images, shown from their URL and not part of a template's download. */
	private static final Set<String> PREVIEW_KEYS = new HashSet<String>(Arrays.asList("icon", "img", "imgCover", "img_s"));
	private static final int MY_LIST_PAGE = 10;
	private static final int EXPLORE_PAGE = 24;
	private static final long GB = 1024L * 1024L * 1024L;

	private final Catalogue catalogue;
	private final File stateDir;
	private final File stateFile;
	private final SecureRandom random = new SecureRandom();
	/** Device tokens handed out by op=token and not yet used by op=register. */
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	private Map<String, Object> state;

	Service(Catalogue catalogue, File stateDir) throws IOException {
		this.catalogue = catalogue;
		this.stateDir = stateDir;
		this.stateFile = new File(stateDir, "state.json");
		stateDir.mkdirs();
		load();
	}

	Catalogue getCatalogue() {
		return catalogue;
	}

	/** Where uploaded album pages and member photos are kept. */
	File getUploadDir() {
		return new File(stateDir, "uploads");
	}

	// ------------------------------------------------------------------ state

	@SuppressWarnings("unchecked")
	private void load() throws IOException {
		if (stateFile.exists()) {
			state = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8));
		} else {
			state = new LinkedHashMap<String, Object>();
		}
		if (!state.containsKey("messages")) {
			// the catalogue's broadcast messages are the first ones
			for (Map<String, Object> m : catalogue.list("messages")) {
				addMessage(str(m.get("AreaCode")), str(m.get("alert")), str(m.get("category")), str(m.get("T")),
						str(m.get("R")), str(m.get("ST")));
			}
		}
	}

	private void save() {
		try {
			File tmp = new File(stateDir, "state.json.tmp");
			Files.write(tmp.toPath(), Json.write(state).getBytes(StandardCharsets.US_ASCII));
			Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Map<String, Object> table(String name) {
		return sub(state, name);
	}

	private List<Object> list(String name) {
		return subList(state, name);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> sub(Map<String, Object> m, String key) {
		Object t = m.get(key);
		if (!(t instanceof Map)) {
			t = new LinkedHashMap<String, Object>();
			m.put(key, t);
		}
		return (Map<String, Object>) t;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> subList(Map<String, Object> m, String key) {
		Object t = m.get(key);
		if (!(t instanceof List)) {
			t = new ArrayList<Object>();
			m.put(key, t);
		}
		return (List<Object>) t;
	}

	/** Next value of the server's change counter; album ticks are its 15-digit text so they sort as strings. */
	private long nextTick() {
		long tick = toLong(state.get("tick")) + 1;
		state.put("tick", tick);
		return tick;
	}

	private long counter(String name) {
		long n = toLong(state.get(name)) + 1;
		state.put(name, n);
		return n;
	}

	private static String tickText(long tick) {
		return String.format("%015d", tick);
	}

	static long toLong(Object o) {
		if (o == null) {
			return 0;
		}
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		try {
			return Long.parseLong(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double toDouble(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			return Double.parseDouble(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	static String md5Hex(String s) {
		return digestHex("MD5", s);
	}

	private static String sha256Hex(String s) {
		return digestHex("SHA-256", s);
	}

	private static String digestHex(String algorithm, String s) {
		try {
			return hex(MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	private static String hex(byte[] d) {
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, Object> ok() {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("RetCode", 1);
		return r;
	}

	private static Map<String, Object> fail(int code, String msg) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("RetCode", code);
		r.put("Msg", msg);
		return r;
	}

	/** Makes a catalogue path "/files/..." into a URL on the host the request came to. */
	private static String url(Request r, String path) {
		return "http://" + r.host + path;
	}

	// ------------------------------------------------------------------ entry points

	/** op=gateway at the [Domain] url: where the service and the upload servers are. */
	synchronized Map<String, Object> gateway(Request r) {
		if (!"gateway".equals(r.get("op")) || r.get("devCode").isEmpty()) {
			return fail(0, "Bad gateway request");
		}
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("AppServer", r.host);
		List<Object> upload = new ArrayList<Object>();
		upload.add(r.host);
		a.put("UploadServer", upload);
		return a;
	}

	/** service.php: device token/register (no Fun), else Fun/op after the chk and login checks. */
	synchronized Map<String, Object> service(Request r) {
		Map<String, Object> answer;
		if (!r.has("Fun")) {
			answer = device(r);
		} else {
			answer = dispatch(r);
			if (toLong(answer.get("RetCode")) == 1) {
				answer.put("InformTick", catalogue.informTick());
			}
		}
		save();
		return answer;
	}

	private Map<String, Object> device(Request r) {
		String op = r.get("op");
		if ("register".equals(op)) {
			// op=register reuses the token request, so both ops' params arrive here
			String devCode = r.get("devCode");
			String token = r.get("token");
			if (devCode.isEmpty() || tokens.remove(token) == null) {
				return fail(0, "Unknown token");
			}
			String chk = md5Hex(devCode + "ACME,CO." + token).substring(0, 6);
			if (!chk.equals(r.get("chk"))) {
				return fail(0, "Check failed");
			}
			Map<String, Object> device = sub(table("devices"), devCode);
			if (!device.containsKey("salt")) {
				device.put("salt", randomHex(8));
			}
			device.put("devType", r.get("devType"));
			device.put("apnToken", r.get("apnToken"));
			if (r.has("lat")) {
				device.put("lat", r.get("lat"));
				device.put("lng", r.get("lng"));
			}
			device.put("registered", now());
			Map<String, Object> a = new LinkedHashMap<String, Object>();
			a.put("salt", device.get("salt"));
			a.put("country", catalogue.string("country", ""));
			return a;
		}
		if ("token".equals(op)) {
			String token = randomHex(12);
			tokens.put(token, System.currentTimeMillis());
			Map<String, Object> a = new LinkedHashMap<String, Object>();
			a.put("token", token);
			return a;
		}
		return fail(0, "Unknown operation " + op);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> dispatch(Request r) {
		String fun = r.get("Fun");
		String op = r.get("op");
		String devCode = r.get("devCode");
		Map<String, Object> device = (Map<String, Object>) table("devices").get(devCode);
		if (device == null) {
			return fail(0, "Unknown device");
		}
		if (!md5Hex(devCode + device.get("salt") + op).substring(0, 6).equals(r.get("chk"))) {
			return fail(0, "Check failed");
		}
		Map<String, Object> member = null;
		String key = fun + "/" + op;
		if (LOGIN_OPS.contains(key)) {
			member = sessionMember(r.get("logininfo"));
			if (member == null) {
				return fail(999, "Your login has expired, please log in again");
			}
		}
		switch (key) {
		case "/version": return version(r);
		case "mem/register": return "1".equals(r.get("fb_yn")) ? registerProfile(r) : register(r);
		case "mem/login": return login(r);
		case "mem/update": return updateMember(r, member);
		case "mem/chgpasswd": return changePassword(r, member);
		case "mem/pwdLookup": return lookupPassword(r);
		case "mem/getStorageInfo": return storageInfo(member, ok());
		case "mem/signout": return signOut(r, member);
		case "mem/meminfo": return withMemInfo(r, member, ok());
		case "mem/feedback": return feedback(r, member);
		case "mem/getAlbumConfig": {
			Map<String, Object> a = ok();
			a.put("AlbumConfig", member.containsKey("AlbumConfig") ? member.get("AlbumConfig") : "[]");
			return a;
		}
		case "mem/setAlbumConfig": return setAlbumConfig(r, member);
		case "album/getMyList": return myList(r, member);
		case "album/add": return saveAlbum(r, member, null);
		case "album/update": return saveAlbum(r, member, r.get("nbr"));
		case "album/upload": return upload(r, member);
		case "album/stat": return albumStat(r, member);
		case "album/delByNbrs": return deleteAlbums(r, member);
		case "album/setPublicByNbrs": return setPublic(r, member);
		case "album/poll": return poll(r);
		case "album/report": return report(r);
		case "msg/msglist": return messages(r);
		case "so/StorageSo": return order(r, member);
		case "so/StoragePayment": return payment(r, member);
		default:
			if ("cache".equals(fun)) {
				return cache(r);
			}
			return fail(0, "Unknown operation " + key);
		}
	}

	// ------------------------------------------------------------------ members

	@SuppressWarnings("unchecked")
	private Map<String, Object> sessionMember(String logininfo) {
		if (logininfo.isEmpty()) {
			return null;
		}
		Map<String, Object> session = (Map<String, Object>) table("sessions").get(logininfo);
		if (session == null) {
			return null;
		}
		long hours = toLong(catalogue.get().get("sessionHours"));
		if (hours > 0 && System.currentTimeMillis() - toLong(session.get("created")) > hours * 3600000L) {
			table("sessions").remove(logininfo);
			return null;
		}
		return (Map<String, Object>) table("members").get(str(session.get("userid")));
	}

	private Map<String, Object> memInfo(Request r, Map<String, Object> m) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "UserNbr", "userid", "name", "email", "gender", "birth", "public_yn" }) {
			info.put(k, str(m.get(k)));
		}
		String photo = str(m.get("photo"));
		info.put("photo", photo.startsWith("/files/") ? url(r, photo) : photo);
		return info;
	}

	private Map<String, Object> withMemInfo(Request r, Map<String, Object> m, Map<String, Object> a) {
		a.put("meminfo", memInfo(r, m));
		return a;
	}

	private Map<String, Object> loginAnswer(Request r, Map<String, Object> m) {
		String logininfo = randomHex(16);
		Map<String, Object> session = new LinkedHashMap<String, Object>();
		session.put("userid", m.get("userid"));
		session.put("devCode", r.get("devCode"));
		session.put("created", System.currentTimeMillis());
		table("sessions").put(logininfo, session);
		m.put("lastLogin", now());
		Map<String, Object> a = ok();
		a.put("logininfo", logininfo);
		return withMemInfo(r, m, a);
	}

	private Map<String, Object> newMember(String userid) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("UserNbr", String.valueOf(1000 + counter("memberSeq")));
		m.put("userid", userid);
		m.put("public_yn", "1");
		m.put("added", now());
		table("members").put(userid, m);
		return m;
	}

	private Map<String, Object> register(Request r) {
		String userid = r.get("userid").trim();
		String passwd = r.get("passwd");
		if (userid.isEmpty() || passwd.isEmpty() || userid.contains("#")) {
			return fail(0, "Please enter an account and a password");
		}
		if (table("members").containsKey(userid)) {
			return fail(0, "This account already exists");
		}
		Map<String, Object> m = newMember(userid);
		m.put("name", r.get("name"));
		m.put("email", userid.contains("@") ? userid : "");
		setPassword(m, passwd);
		return loginAnswer(r, m);
	}

	/** A third-party login: "<type>#<id>" is created on first use, then logged in without a password. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> registerProfile(Request r) {
		String userid = r.get("userid").trim();
		int hash = userid.indexOf('#');
		if (hash <= 0 || hash == userid.length() - 1) {
			return fail(0, "Bad third-party account");
		}
		Map<String, Object> m = (Map<String, Object>) table("members").get(userid);
		if (m == null) {
			m = newMember(userid);
			m.put("fb_yn", "1");
		}
		for (String k : new String[] { "name", "email", "gender", "birth" }) {
			if (!r.get(k).isEmpty()) {
				m.put(k, r.get(k));
			}
		}
		if (!r.get("photoUrl").isEmpty()) {
			m.put("photo", r.get("photoUrl"));
		}
		return loginAnswer(r, m);
	}

	private static void setPassword(Map<String, Object> m, String passwd) {
		String salt = Long.toHexString(System.nanoTime());
		m.put("pwsalt", salt);
		m.put("passwd", sha256Hex(salt + passwd));
	}

	private static boolean checkPassword(Map<String, Object> m, String passwd) {
		return m.containsKey("passwd") && sha256Hex(str(m.get("pwsalt")) + passwd).equals(m.get("passwd"));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> login(Request r) {
		Map<String, Object> m = (Map<String, Object>) table("members").get(r.get("userid").trim());
		if (m == null || !checkPassword(m, r.get("passwd"))) {
			return fail(0, "Wrong account or password");
		}
		return loginAnswer(r, m);
	}

	private Map<String, Object> updateMember(Request r, Map<String, Object> m) {
		if (!str(m.get("userid")).equals(r.get("userid"))) {
			return fail(0, "You can only change your own account");
		}
		if (r.has("public_yn")) {
			String p = r.get("public_yn");
			if (!"0".equals(p) && !"1".equals(p)) {
				return fail(0, "Bad public_yn");
			}
			m.put("public_yn", p);
			nextTick(); // the member's albums enter or leave the explore list
		}
		for (String k : new String[] { "name", "email", "gender", "birth" }) {
			if (r.has(k)) {
				m.put(k, r.get(k));
			}
		}
		Request.Upload photo = r.files.get("Photo");
		if (photo != null) {
			if (photo.data.length == 0) {
				return fail(0, "The photo is empty");
			}
			String ext = photo.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
			String name = m.get("UserNbr") + "_" + counter("photoSeq") + ext;
			try {
				File dir = new File(getUploadDir(), "photo");
				dir.mkdirs();
				Files.write(new File(dir, name).toPath(), photo.data);
			} catch (IOException e) {
				return fail(0, "The photo could not be saved");
			}
			deletePhoto(m);
			m.put("photo", "/files/photo/" + name);
			m.put("photoSize", (long) photo.data.length);
		}
		return withMemInfo(r, m, ok());
	}

	private void deletePhoto(Map<String, Object> m) {
		String old = str(m.get("photo"));
		if (old.startsWith("/files/photo/")) {
			new File(new File(getUploadDir(), "photo"), old.substring("/files/photo/".length())).delete();
		}
	}

	private Map<String, Object> changePassword(Request r, Map<String, Object> m) {
		if (!str(m.get("userid")).equals(r.get("userid"))) {
			return fail(0, "You can only change your own account");
		}
		if (!checkPassword(m, r.get("oldpasswd"))) {
			return fail(0, "The old password is wrong");
		}
		if (r.get("newpasswd").isEmpty()) {
			return fail(0, "Please enter a new password");
		}
		setPassword(m, r.get("newpasswd"));
		return withMemInfo(r, m, ok());
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> lookupPassword(Request r) {
		Map<String, Object> m = (Map<String, Object>) table("members").get(r.get("userid").trim());
		if (m == null || !m.containsKey("passwd")) {
			return fail(0, "No account with this id");
		}
		// the reset mail is kept in the outbox with a one-time reset code
		Map<String, Object> mail = new LinkedHashMap<String, Object>();
		mail.put("to", m.containsKey("email") && !str(m.get("email")).isEmpty() ? m.get("email") : m.get("userid"));
		mail.put("userid", m.get("userid"));
		mail.put("resetCode", randomHex(6));
		mail.put("sent", now());
		list("outbox").add(mail);
		return ok();
	}

	private Map<String, Object> signOut(Request r, Map<String, Object> m) {
		table("sessions").remove(r.get("logininfo"));
		return ok();
	}

	private Map<String, Object> feedback(Request r, Map<String, Object> m) {
		if (r.get("Content").trim().isEmpty()) {
			return fail(0, "Please write your feedback");
		}
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("userid", m.get("userid"));
		f.put("AreaCode", r.get("AreaCode"));
		f.put("Content", r.get("Content"));
		Request.Upload image = r.files.get("Image");
		if (image != null) {
			String name = "feedback_" + counter("feedbackSeq") + ".jpg";
			try {
				File dir = new File(getUploadDir(), "feedback");
				dir.mkdirs();
				Files.write(new File(dir, name).toPath(), image.data);
				f.put("Image", name);
			} catch (IOException e) {
				return fail(0, "The image could not be saved");
			}
		}
		f.put("added", now());
		list("feedback").add(f);
		return ok();
	}

	private Map<String, Object> setAlbumConfig(Request r, Map<String, Object> m) {
		String config = r.get("AlbumConfig");
		try {
			if (!(Json.parse(config) instanceof List)) {
				return fail(0, "AlbumConfig must be a list");
			}
		} catch (RuntimeException e) {
			return fail(0, "AlbumConfig is not JSON");
		}
		m.put("AlbumConfig", config);
		return ok();
	}

	// ------------------------------------------------------------------ storage

	/** Bytes used by a member: pages of the albums not deleted, and the photo. */
	@SuppressWarnings("unchecked")
	private long usedBytes(Map<String, Object> m, String exceptNbr) {
		long used = toLong(m.get("photoSize"));
		for (Object o : table("albums").values()) {
			Map<String, Object> a = (Map<String, Object>) o;
			if (str(a.get("owner")).equals(m.get("userid")) && !"1".equals(str(a.get("deleted")))
					&& !str(a.get("nbr")).equals(exceptNbr)) {
				for (Object p : subList(a, "pages")) {
					if ("1".equals(str(((Map<?, ?>) p).get("received")))) {
						used += toLong(((Map<?, ?>) p).get("fsize"));
					}
				}
			}
		}
		return used;
	}

	/** Quota in GB: the catalogue's free quota plus the bought blocks that have not expired. */
	private double quotaGb(Map<String, Object> m) {
		double gb = toDouble(catalogue.map("quota").get("StorageGb"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (Object o : subList(m, "storage")) {
			Map<?, ?> block = (Map<?, ?>) o;
			if (str(block.get("until")).compareTo(today) >= 0) {
				gb += toDouble(block.get("gb"));
			}
		}
		return gb;
	}

	/** The latest end of a bought block still running, or the catalogue's "no expiry" date. */
	private String expire(Map<String, Object> m) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String latest = "";
		for (Object o : subList(m, "storage")) {
			String until = str(((Map<?, ?>) o).get("until"));
			if (until.compareTo(today) >= 0 && until.compareTo(latest) > 0) {
				latest = until;
			}
		}
		return latest.isEmpty() ? str(catalogue.map("quota").get("expire")) : latest;
	}

	/** True when a bought block has run out (the member relied on more space than is left). */
	private boolean hasExpiredBlock(Map<String, Object> m) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (Object o : subList(m, "storage")) {
			if (str(((Map<?, ?>) o).get("until")).compareTo(today) < 0) {
				return true;
			}
		}
		return false;
	}

	private Map<String, Object> storageInfo(Map<String, Object> m, Map<String, Object> a) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("expire", expire(m));
		info.put("StorageUsed", String.valueOf(usedBytes(m, null)));
		info.put("StorageGb", quotaGb(m));
		a.put("StorageInfo", info);
		a.putAll(info);
		return a;
	}

	// ------------------------------------------------------------------ albums

	private Map<String, Object> albumInfo(Request r, Map<String, Object> a) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("stat", isComplete(a) ? 1 : 0);
		info.put("nbr", a.get("nbr"));
		info.put("name", a.get("name"));
		info.put("tag", a.get("tag"));
		info.put("ShareLink", url(r, "/share.php?nbr=" + a.get("nbr")));
		List<Object> urls = pageUrls(r, a);
		info.put("ShareImageUrl", urls.isEmpty() ? "" : urls.get(0));
		info.put("tick", tickText(toLong(a.get("tick"))));
		info.put("added", a.get("added"));
		return info;
	}

	private static boolean isComplete(Map<String, Object> a) {
		for (Object p : subList(a, "pages")) {
			if (!"1".equals(str(((Map<?, ?>) p).get("received")))) {
				return false;
			}
		}
		return true;
	}

	private static List<Object> pageUrls(Request r, Map<String, Object> a) {
		List<Object> urls = new ArrayList<Object>();
		List<Object> pages = subList(a, "pages");
		for (int i = 0; i < pages.size(); i++) {
			urls.add(url(r, "/files/album/" + a.get("nbr") + "/" + i + "_" + ((Map<?, ?>) pages.get(i)).get("fname")));
		}
		return urls;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> ownAlbum(Map<String, Object> m, String nbr) {
		Map<String, Object> a = (Map<String, Object>) table("albums").get(nbr);
		if (a == null || "1".equals(str(a.get("deleted"))) || !str(a.get("owner")).equals(m.get("userid"))) {
			return null;
		}
		return a;
	}

	/** album/add (nbr null) and album/update: a new page list asks for its files; no list only renames. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> saveAlbum(Request r, Map<String, Object> m, String nbr) {
		Map<String, Object> a;
		if (nbr == null) {
			a = new LinkedHashMap<String, Object>();
			a.put("nbr", randomHex(8));
			a.put("owner", m.get("userid"));
			a.put("added", now());
			a.put("config", "");
			a.put("votes", new LinkedHashMap<String, Object>());
		} else {
			a = ownAlbum(m, nbr);
			if (a == null) {
				return fail(0, "No such album");
			}
		}
		List<Object> pages = null;
		if (r.has("img_req")) {
			Object req;
			try {
				req = Json.parse(r.get("img_req"));
			} catch (RuntimeException e) {
				return fail(0, "img_req is not JSON");
			}
			if (!(req instanceof List)) {
				return fail(0, "img_req must be a list");
			}
			pages = new ArrayList<Object>();
			long size = 0;
			for (Object o : (List<Object>) req) {
				Map<String, Object> item = (Map<String, Object>) o;
				String fname = str(item.get("fname"));
				if (fname.isEmpty() || fname.contains("/") || fname.contains("\\") || fname.contains("..")) {
					return fail(0, "Bad file name " + fname);
				}
				Map<String, Object> page = new LinkedHashMap<String, Object>();
				page.put("fname", fname);
				page.put("fsize", toLong(item.get("fsize")));
				page.put("received", "0");
				size += toLong(item.get("fsize"));
				pages.add(page);
			}
			if (hasExpiredBlock(m) && usedBytes(m, null) > quotaGb(m) * GB) {
				return fail(997, "Your bought storage has expired");
			}
			if (usedBytes(m, str(a.get("nbr"))) + size > quotaGb(m) * GB) {
				return fail(998, "Your storage is full");
			}
		}
		if (r.has("name")) {
			a.put("name", r.get("name"));
		}
		if (r.has("tag")) {
			a.put("tag", r.get("tag"));
		}
		if (r.has("config")) {
			a.put("config", r.get("config"));
		}
		if (r.has("public_yn")) {
			a.put("public_yn", "1".equals(r.get("public_yn")) ? "1" : "0");
		}
		if (pages != null) {
			if (nbr != null) {
				deleteFiles(a);
			}
			a.put("pages", pages);
		}
		a.put("tick", nextTick());
		table("albums").put(str(a.get("nbr")), a);

		Map<String, Object> answer = ok();
		answer.putAll(albumInfo(r, a));
		List<Object> files = new ArrayList<Object>();
		for (Object p : subList(a, "pages")) {
			if (!"1".equals(str(((Map<?, ?>) p).get("received")))) {
				files.add(((Map<?, ?>) p).get("fname"));
			}
		}
		answer.put("files", files);
		return answer;
	}

	private void deleteFiles(Map<String, Object> a) {
		File dir = new File(new File(getUploadDir(), "album"), str(a.get("nbr")));
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		dir.delete();
	}

	/** album/upload: the file "Upload" fills the first page still waiting for a file of that name. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> upload(Request r, Map<String, Object> m) {
		Map<String, Object> a = ownAlbum(m, r.get("nbr"));
		if (a == null) {
			return fail(0, "No such album");
		}
		Request.Upload file = r.files.get("Upload");
		if (file == null) {
			return fail(0, "No file uploaded");
		}
		List<Object> pages = subList(a, "pages");
		for (int i = 0; i < pages.size(); i++) {
			Map<String, Object> page = (Map<String, Object>) pages.get(i);
			if (page.get("fname").equals(file.fileName) && !"1".equals(str(page.get("received")))) {
				try {
					File dir = new File(new File(getUploadDir(), "album"), str(a.get("nbr")));
					dir.mkdirs();
					Files.write(new File(dir, i + "_" + file.fileName).toPath(), file.data);
				} catch (IOException e) {
					return fail(0, "The file could not be saved");
				}
				page.put("received", "1");
				page.put("fsize", (long) file.data.length);
				a.put("tick", nextTick());
				Map<String, Object> answer = ok();
				answer.put("stat", isComplete(a) ? 1 : 0);
				return answer;
			}
		}
		return fail(0, "The album does not wait for " + file.fileName);
	}

	private Map<String, Object> albumStat(Request r, Map<String, Object> m) {
		Map<String, Object> a = ownAlbum(m, r.get("nbr"));
		if (a == null) {
			return fail(0, "No such album");
		}
		Map<String, Object> answer = ok();
		answer.putAll(albumInfo(r, a));
		return answer;
	}

	/** album/getMyList: the member's finished albums changed after _lastTick, by tick, in pages. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> myList(Request r, Map<String, Object> m) {
		long lastTick = toLong(r.get("_lastTick"));
		int page = (int) Math.max(0, toLong(r.get("_page")));
		List<Map<String, Object>> changed = new ArrayList<Map<String, Object>>();
		List<Object> deleted = new ArrayList<Object>();
		for (Object o : table("albums").values()) {
			Map<String, Object> a = (Map<String, Object>) o;
			if (!str(a.get("owner")).equals(m.get("userid")) || toLong(a.get("tick")) <= lastTick) {
				continue;
			}
			if ("1".equals(str(a.get("deleted")))) {
				deleted.add(a.get("nbr"));
			} else if (isComplete(a) && !subList(a, "pages").isEmpty()) {
				changed.add(a);
			}
		}
		Collections.sort(changed, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return Long.compare(toLong(x.get("tick")), toLong(y.get("tick")));
			}
		});
		List<Object> data = new ArrayList<Object>();
		int from = page * MY_LIST_PAGE;
		for (int i = from; i < Math.min(changed.size(), from + MY_LIST_PAGE); i++) {
			Map<String, Object> a = changed.get(i);
			Map<String, Object> row = albumInfo(r, a);
			row.remove("stat");
			row.put("PageUrls", pageUrls(r, a));
			row.put("config", str(a.get("config")));
			row.put("PublicStat", "0".equals(str(a.get("public_yn"))) ? 0 : 1);
			data.add(row);
		}
		Map<String, Object> answer = ok();
		answer.put("Deleted", deleted);
		answer.put("Data", data);
		answer.put("IsFinish", from + MY_LIST_PAGE >= changed.size() ? 1 : 0);
		answer.put("Tick", tickText(toLong(state.get("tick"))));
		return answer;
	}

	private Map<String, Object> deleteAlbums(Request r, Map<String, Object> m) {
		for (String nbr : r.get("nbrs").split(",")) {
			Map<String, Object> a = ownAlbum(m, nbr.trim());
			if (a != null) {
				deleteFiles(a);
				a.put("deleted", "1");
				a.put("pages", new ArrayList<Object>());
				a.put("tick", nextTick());
			}
		}
		return ok();
	}

	private Map<String, Object> setPublic(Request r, Map<String, Object> m) {
		String p = r.get("public_yn");
		if (!"0".equals(p) && !"1".equals(p)) {
			return fail(0, "Bad public_yn");
		}
		for (String nbr : r.get("nbrs").split(",")) {
			Map<String, Object> a = ownAlbum(m, nbr.trim());
			if (a != null) {
				a.put("public_yn", p);
				a.put("tick", nextTick());
			}
		}
		return ok();
	}

	/** An album anyone may see: finished, public, not deleted, of a public member. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> publicAlbum(String nbr) {
		Map<String, Object> a = (Map<String, Object>) table("albums").get(nbr);
		if (a == null || "1".equals(str(a.get("deleted"))) || "0".equals(str(a.get("public_yn"))) || !isComplete(a)) {
			return null;
		}
		Map<String, Object> owner = (Map<String, Object>) table("members").get(str(a.get("owner")));
		if (owner == null || "0".equals(str(owner.get("public_yn")))) {
			return null;
		}
		return a;
	}

	private static Map<String, Object> pollCounts(Map<String, Object> a) {
		Map<String, Object> polls = new LinkedHashMap<String, Object>();
		for (int i = 1; i <= 6; i++) {
			polls.put(String.valueOf(i), 0L);
		}
		for (Object v : sub(a, "votes").values()) {
			String k = str(v);
			polls.put(k, toLong(polls.get(k)) + 1);
		}
		return polls;
	}

	/** album/poll: one vote per device and album, a new vote replaces the device's old one. */
	private Map<String, Object> poll(Request r) {
		Map<String, Object> a = publicAlbum(r.get("AlbumNbr"));
		if (a == null) {
			return fail(0, "This album cannot be voted on");
		}
		long value = toLong(r.get("PollValue"));
		if (value < 1 || value > 6) {
			return fail(0, "Bad vote");
		}
		sub(a, "votes").put(r.get("devCode"), String.valueOf(value));
		a.put("voteTick", nextTick());
		Map<String, Object> answer = ok();
		answer.put("PollCnt", (long) sub(a, "votes").size());
		answer.put("polls", pollCounts(a));
		return answer;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> report(Request r) {
		Map<String, Object> a = (Map<String, Object>) table("albums").get(r.get("AlbumNbr"));
		if (a == null || "1".equals(str(a.get("deleted")))) {
			return fail(0, "No such album");
		}
		if (r.get("Reason").trim().isEmpty()) {
			return fail(0, "Please give a reason");
		}
		Map<String, Object> report = new LinkedHashMap<String, Object>();
		report.put("AlbumNbr", r.get("AlbumNbr"));
		report.put("Reason", r.get("Reason"));
		report.put("devCode", r.get("devCode"));
		report.put("added", now());
		list("reports").add(report);
		return ok();
	}

	// ------------------------------------------------------------------ cache

	/** cache/<type>: rows of a catalogue section or of the album tables, with the tick they are at. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> cache(Request r) {
		String plugin = r.get("plugin");
		String type = r.get("op");
		long tick;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if ("wfmember".equals(plugin) && "albumExplore".equals(type)) {
			// the public albums, the latest changed first
			tick = toLong(state.get("tick"));
			List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
			for (Object o : table("albums").values()) {
				Map<String, Object> a = publicAlbum(str(((Map<String, Object>) o).get("nbr")));
				if (a != null) {
					albums.add(a);
				}
			}
			Collections.sort(albums, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> x, Map<String, Object> y) {
					return Long.compare(toLong(y.get("tick")), toLong(x.get("tick")));
				}
			});
			int size = r.has("_pageSize") ? (int) Math.max(1, toLong(r.get("_pageSize"))) : EXPLORE_PAGE;
			int from = (int) Math.max(0, toLong(r.get("_page"))) * size;
			for (int i = from; i < Math.min(albums.size(), from + size); i++) {
				Map<String, Object> a = albums.get(i);
				Map<String, Object> owner = (Map<String, Object>) table("members").get(str(a.get("owner")));
				Map<String, Object> info = albumInfo(r, a);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("key", i + 1);
				row.put("nbr", a.get("nbr"));
				row.put("name", a.get("name"));
				row.put("ShareLink", info.get("ShareLink"));
				row.put("ShareImageUrl", info.get("ShareImageUrl"));
				row.put("PageUrls", pageUrls(r, a));
				row.put("UserName", owner == null ? "" : str(owner.get("name")));
				row.put("UserPhoto", owner == null ? "" : memInfo(r, owner).get("photo"));
				row.put("added", a.get("added"));
				rows.add(row);
			}
		} else if ("wfmember".equals(plugin) && "albumCounter".equals(type)) {
			Map<String, Object> a = publicAlbum(r.get("AlbumNbr"));
			if (a == null) {
				return fail(0, "No such album");
			}
			tick = toLong(a.get("voteTick"));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("key", 1);
			row.put("AlbumNbr", a.get("nbr"));
			row.put("PollCnt", (long) sub(a, "votes").size());
			row.put("polls", pollCounts(a));
			rows.add(row);
		} else if ("wftpl".equals(plugin) && "magDetail".equals(type)) {
			Map<String, Object> detail = (Map<String, Object>) catalogue.map("magDetail").get(r.get("MagSeq"));
			if (detail == null) {
				return fail(0, "No such magazine");
			}
			tick = toLong(detail.get("tick"));
			Map<String, Object> row = new LinkedHashMap<String, Object>((Map<String, Object>) detail.get("row"));
			row.put("key", 1);
			row.put("MagSeq", r.get("MagSeq"));
			rows.add(row);
		} else {
			Map<String, Object> section = catalogue.section(plugin, type);
			if (section == null) {
				return fail(0, "Unknown cache " + plugin + "/" + type);
			}
			tick = toLong(section.get("tick"));
			for (Object o : (List<Object>) section.get("rows")) {
				rows.add(new LinkedHashMap<String, Object>((Map<String, Object>) o));
			}
		}
		Map<String, Object> answer = ok();
		answer.put("Tick", tick);
		if (r.has("_tick") && toLong(r.get("_tick")) == tick && !r.get("_tick").isEmpty()) {
			answer.put("Changed", 0);
			answer.put("Rows", new ArrayList<Object>());
			return answer;
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			out.add(cacheRow(r, row));
		}
		answer.put("Changed", 1);
		answer.put("Rows", out);
		return answer;
	}

	/**
	 * A row as the app's cache stores it: catalogue paths become URLs on this host, lists and objects
	 * become JSON text, and a row without fsize gets the summed size of the catalogue files it names
	 * (the download; preview images do not count).
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> cacheRow(Request r, Map<String, Object> row) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			Object v = absolute(r, e.getValue());
			out.put(e.getKey(), v instanceof List || v instanceof Map ? Json.write(v) : v);
		}
		long size = fileSizes(row);
		if (!out.containsKey("fsize") && size > 0) {
			out.put("fsize", size);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private Object absolute(Request r, Object v) {
		if (v instanceof String && ((String) v).startsWith("/files/")) {
			return url(r, (String) v);
		}
		if (v instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object o : (List<Object>) v) {
				l.add(absolute(r, o));
			}
			return l;
		}
		if (v instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				m.put(e.getKey(), absolute(r, e.getValue()));
			}
			return m;
		}
		return v;
	}

	private long fileSizes(Object v) {
		if (v instanceof String) {
			return catalogue.fileSize((String) v);
		}
		long size = 0;
		if (v instanceof List) {
			for (Object o : (List<?>) v) {
				size += fileSizes(o);
			}
		} else if (v instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!PREVIEW_KEYS.contains(String.valueOf(e.getKey()))) {
					size += fileSizes(e.getValue());
				}
			}
		}
		return size;
	}

	// ------------------------------------------------------------------ messages, version, orders

	/** Adds a broadcast message for an area ("" = every area); msg/msglist hands it out once per device tick. */
	synchronized void addMessage(String areaCode, String alert, String category, String type, String req, String subtype) {
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("seq", counter("messageSeq"));
		msg.put("AreaCode", areaCode);
		msg.put("alert", alert);
		msg.put("category", category);
		msg.put("T", type);
		msg.put("R", req);
		msg.put("ST", subtype);
		msg.put("added", now());
		list("messages").add(msg);
		if (stateFile != null && state != null) {
			save();
		}
	}

	private Map<String, Object> messages(Request r) {
		long after = toLong(r.get("tick"));
		String area = r.get("AreaCode");
		List<Object> content = new ArrayList<Object>();
		long last = after;
		for (Object o : list("messages")) {
			Map<?, ?> msg = (Map<?, ?>) o;
			long seq = toLong(msg.get("seq"));
			last = Math.max(last, seq);
			String msgArea = str(msg.get("AreaCode"));
			if (seq > after && (msgArea.isEmpty() || msgArea.equalsIgnoreCase(area))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				for (String k : new String[] { "alert", "category", "T", "R", "ST" }) {
					item.put(k, str(msg.get(k)));
				}
				content.add(item);
			}
		}
		Map<String, Object> answer = ok();
		answer.put("Content", content);
		answer.put("tick", String.valueOf(last));
		return answer;
	}

	/** version: RetCode 0 up to date, 2 a newer version exists, 3 this version is no longer allowed. */
	private Map<String, Object> version(Request r) {
		Map<String, Object> v = catalogue.map("version");
		long ver = toLong(r.get("ver"));
		int code = ver < toLong(v.get("minCode")) ? 3 : ver < toLong(v.get("code")) ? 2 : 0;
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("RetCode", code);
		if (code != 0) {
			for (String k : new String[] { "versionInfo", "version", "displayVersion" }) {
				answer.put(k, str(v.get(k)));
			}
			String upgrade = str(v.get("upgradeUrl"));
			answer.put("upgradeUrl", upgrade.startsWith("/") ? url(r, upgrade) : upgrade);
		}
		return answer;
	}

	/** so/StorageSo: an order for a catalogue storage item at its catalogue price. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> order(Request r, Map<String, Object> m) {
		Map<String, Object> section = catalogue.section("wonderfie", "getStorageItems");
		Map<String, Object> item = null;
		if (section != null) {
			for (Object o : (List<Object>) section.get("rows")) {
				Map<String, Object> row = (Map<String, Object>) o;
				if (str(row.get("ItemCode")).equals(r.get("ItemCode")) && str(row.get("Currency")).equals(r.get("Currency"))) {
					item = row;
				}
			}
		}
		if (item == null) {
			return fail(0, "No such storage item");
		}
		long qty = toLong(r.get("Qty"));
		if (qty < 1) {
			return fail(0, "Bad quantity");
		}
		double price = toDouble(item.get("Price"));
		if (Math.abs(price - toDouble(r.get("Price"))) > 0.005) {
			return fail(0, "The price has changed, please reload");
		}
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		String soNbr = "SO" + String.format("%08d", counter("orderSeq"));
		order.put("SoNbr", soNbr);
		order.put("SoChkCode", randomHex(4));
		order.put("SoAmount", Math.round(price * qty * 100) / 100.0);
		order.put("userid", m.get("userid"));
		order.put("ItemCode", item.get("ItemCode"));
		order.put("Currency", item.get("Currency"));
		order.put("GB", toDouble(item.get("GB")));
		order.put("UM", str(item.get("UM")));
		order.put("Qty", qty);
		order.put("AreaCode", r.get("AreaCode"));
		order.put("paid", "0");
		order.put("added", now());
		table("orders").put(soNbr, order);
		Map<String, Object> answer = ok();
		answer.put("SoNbr", soNbr);
		answer.put("SoAmount", order.get("SoAmount"));
		answer.put("SoChkCode", order.get("SoChkCode"));
		return answer;
	}

	/** so/StoragePayment: records the payment of an order and adds its storage for Qty months (UM m) or years. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> payment(Request r, Map<String, Object> m) {
		Map<String, Object> order = (Map<String, Object>) table("orders").get(r.get("SoNbr"));
		if (order == null || !str(order.get("userid")).equals(m.get("userid"))
				|| !str(order.get("SoChkCode")).equals(r.get("SoChkCode"))) {
			return fail(0, "No such order");
		}
		if ("1".equals(str(order.get("paid")))) {
			return fail(0, "This order is already paid");
		}
		if (Math.abs(toDouble(order.get("SoAmount")) - toDouble(r.get("SoAmount"))) > 0.005) {
			return fail(0, "The amount does not match the order");
		}
		String way = r.get("Payment");
		if (!"PayPal".equals(way) && !"Alipay".equals(way)) {
			return fail(0, "Unknown payment method");
		}
		order.put("paid", "1");
		Map<String, Object> pay = new LinkedHashMap<String, Object>();
		pay.put("SoNbr", order.get("SoNbr"));
		pay.put("Payment", way);
		pay.put("PaymentInfo", r.get("PaymentInfo"));
		pay.put("SoAmount", order.get("SoAmount"));
		pay.put("added", now());
		list("payments").add(pay);

		Calendar until = Calendar.getInstance();
		int qty = (int) toLong(order.get("Qty"));
		until.add("y".equalsIgnoreCase(str(order.get("UM"))) ? Calendar.YEAR : Calendar.MONTH, qty);
		Map<String, Object> block = new LinkedHashMap<String, Object>();
		block.put("gb", toDouble(order.get("GB")));
		block.put("until", new SimpleDateFormat("yyyy-MM-dd").format(until.getTime()));
		block.put("SoNbr", order.get("SoNbr"));
		subList(m, "storage").add(block);
		return storageInfo(m, ok());
	}

	// ------------------------------------------------------------------ log.php, bug report

	/** log.php: usage records of a registered device, checked like service requests (chk over dev, salt, op). */
	@SuppressWarnings("unchecked")
	synchronized Map<String, Object> log(Request r) {
		Map<String, Object> device = (Map<String, Object>) table("devices").get(r.get("dev"));
		if (device == null || !md5Hex(r.get("dev") + device.get("salt") + r.get("op")).substring(0, 6).equals(r.get("chk"))) {
			return fail(0, "Check failed");
		}
		Map<String, Object> entry = new LinkedHashMap<String, Object>(r.params);
		entry.put("received", now());
		List<Object> logs = list("logs");
		logs.add(entry);
		while (logs.size() > 1000) {
			logs.remove(0);
		}
		save();
		return ok();
	}

	synchronized Map<String, Object> bugReport(Request r) {
		if (r.get("msg").isEmpty()) {
			return fail(0, "Empty report");
		}
		Map<String, Object> bug = new LinkedHashMap<String, Object>();
		bug.put("appname", r.get("appname"));
		bug.put("Type", r.get("Type"));
		bug.put("msg", r.get("msg"));
		bug.put("received", now());
		list("bugs").add(bug);
		save();
		return ok();
	}

	/** A public album's share page, for share.php. Null when the album is not public. */
	@SuppressWarnings("unchecked")
	synchronized Map<String, Object> sharedAlbum(Request r) {
		Map<String, Object> a = publicAlbum(r.get("nbr"));
		if (a == null) {
			return null;
		}
		Map<String, Object> info = albumInfo(r, a);
		info.put("PageUrls", pageUrls(r, a));
		return info;
	}

	/** Read access for tests and operators: a copy of one state table or list as JSON text. */
	synchronized String dump(String name) {
		Object v = state.get(name);
		return Json.write(v == null ? new LinkedHashMap<String, Object>() : v);
	}
}
