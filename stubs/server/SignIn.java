/*
 * Stand-in for the sign-in services' web APIs, which can't be had here: Weibo (api.weibo.com),
 * Instagram (instagram.com, api.instagram.com), WeChat (api.weixin.qq.com) and Twitter
 * (api.twitter.com, OAuth 1.0a as twitter4j speaks it). A JDK HTTPS server on 127.0.0.1, port 443
 * of the https URLs that the app and twitter4j name; the test configuration points those host
 * names here (-Djdk.net.hosts.file) and gives the certificate (javax.net.ssl.keyStore, also the
 * trust store; see README).
 * Each service answers for the one account signed in at it, set with setAccount (for Weibo and
 * WeChat through their SDK stand-ins' setters); the codes and tokens it hands out name that
 * account. With none set, its authorization pages answer "denied" and nobody signs in.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SignIn {
	public static final String WEIBO = "weibo";
	public static final String INSTAGRAM = "instagram";
	public static final String WECHAT = "wechat";
	public static final String TWITTER = "twitter";

	/** Where Twitter sends the browser back when the app names no oauth_callback (the app's registered one). */
	private static final String TWITTER_CALLBACK = "https://api.twitter.com/oauth/callback";

	private static final class Account {
		final String service;
		final String id;
		final String name;
		final String gender;

		Account(String service, String id, String name, String gender) {
			this.service = service;
			this.id = id;
			this.name = name;
			this.gender = gender;
		}
	}

	/** A Twitter request token: authorized (account, verifier) once the user has signed in. */
	private static final class RequestToken {
		final String callback;
		Account account;
		String verifier;

		RequestToken(String callback) {
			this.callback = callback;
		}
	}

	private static final Map<String, Account> signedIn = new HashMap<String, Account>();
	private static final Map<String, Account> tokens = new HashMap<String, Account>();
	private static final Map<String, Account> codes = new HashMap<String, Account>();
	private static final Map<String, RequestToken> requestTokens = new HashMap<String, RequestToken>();
	private static HttpsServer server;

	private SignIn() {
	}

	/** Starts on 127.0.0.1:port with the key of javax.net.ssl.keyStore (password javax.net.ssl.keyStorePassword). */
	public static synchronized void start(int port) throws Exception {
		if (server != null) {
			return;
		}
		String file = System.getProperty("javax.net.ssl.keyStore");
		if (file == null) {
			throw new IllegalStateException("no javax.net.ssl.keyStore with the sign-in services' certificate");
		}
		char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
		KeyStore keys = KeyStore.getInstance(System.getProperty("javax.net.ssl.keyStoreType", "PKCS12"));
		InputStream in = new FileInputStream(file);
		try {
			keys.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.createContext("/", SignIn::handle);
		s.setExecutor(Executors.newFixedThreadPool(2, runnable -> {
			Thread t = new Thread(runnable, "sign-in-stand-in");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		server = s;
	}

	/**
	 * Signs in the account that the service's logins answer with: its id (a number for Weibo), name,
	 * and gender as the service writes it (Weibo "m"/"f", WeChat sex "1"/"2"); a null id signs nobody in.
	 */
	public static synchronized void setAccount(String service, String id, String name, String gender) {
		if (id == null) {
			signedIn.remove(service);
		} else {
			signedIn.put(service, new Account(service, id, name, gender));
		}
	}

	/** A fresh access token of the account signed in at the service, if its id is id; else null. */
	public static synchronized String token(String service, String id) {
		return grant(tokens, service, id);
	}

	/** A fresh authorization code (traded once for a token) of the account signed in at the service, if its id is id. */
	public static synchronized String code(String service, String id) {
		return grant(codes, service, id);
	}

	private static String grant(Map<String, Account> into, String service, String id) {
		Account a = signedIn.get(service);
		if (a == null || !a.id.equals(id)) {
			return null;
		}
		String grant = random();
		into.put(grant, a);
		return grant;
	}

	private static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static synchronized Account tokenOf(String service, String token) {
		Account a = tokens.get(token);
		return a != null && a.service.equals(service) ? a : null;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			Request r = new Request(exchange);
			String host = r.host.replaceFirst(":\\d+$", "");
			String path = r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
			switch (host + path) {
			case "api.weibo.com/2/users/show.json":
				weiboUser(exchange, r);
				break;
			case "instagram.com/oauth/authorize":
				instagramAuthorize(exchange, r);
				break;
			case "api.instagram.com/v1/users/self":
				instagramUser(exchange, r);
				break;
			case "api.weixin.qq.com/sns/oauth2/access_token":
				wechatToken(exchange, r);
				break;
			case "api.weixin.qq.com/sns/userinfo":
				wechatUser(exchange, r);
				break;
			case "api.twitter.com/oauth/request_token":
			case "api.twitter.com/oauth/authenticate":
			case "api.twitter.com/oauth/authorize":
			case "api.twitter.com/oauth/access_token":
				twitterOAuth(exchange, r, path);
				break;
			case "api.twitter.com/1.1/account/verify_credentials.json":
			case "api.twitter.com/1.1/users/show.json":
				twitterUser(exchange, r, path);
				break;
			default:
				send(exchange, 404, "text/plain", "Not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", "server error: " + e);
		}
	}

	private static void weiboUser(HttpExchange exchange, Request r) throws IOException {
		Account a = tokenOf(WEIBO, r.get("access_token"));
		if (a == null || r.get("source").isEmpty() || !a.id.equals(r.get("uid"))) {
			sendJson(exchange, 400, map("error", "invalid_access_token", "error_code", 21332, "request", r.path));
			return;
		}
		sendJson(exchange, 200, map("id", Long.valueOf(a.id), "idstr", a.id, "screen_name", a.name, "name", a.name,
				"gender", a.gender == null ? "n" : a.gender, "avatar_large", ""));
	}

	private static void instagramAuthorize(HttpExchange exchange, Request r) throws IOException {
		String redirect = r.get("redirect_uri");
		if (r.get("client_id").isEmpty() || redirect.isEmpty() || !"token".equals(r.get("response_type"))) {
			send(exchange, 400, "text/plain", "Invalid client_id, redirect_uri or response_type");
			return;
		}
		Account a;
		synchronized (SignIn.class) {
			a = signedIn.get(INSTAGRAM);
		}
		redirect(exchange, a == null ? redirect + "?error=access_denied&error_reason=user_denied"
				: redirect + "#access_token=" + token(INSTAGRAM, a.id));
	}

	private static void instagramUser(HttpExchange exchange, Request r) throws IOException {
		Account a = tokenOf(INSTAGRAM, r.get("access_token"));
		if (a == null) {
			sendJson(exchange, 400, map("meta", map("error_type", "OAuthAccessTokenException", "code", 400,
					"error_message", "The access_token provided is invalid.")));
			return;
		}
		sendJson(exchange, 200, map("meta", map("code", 200),
				"data", map("id", a.id, "username", a.name, "profile_picture", "")));
	}

	private static void wechatToken(HttpExchange exchange, Request r) throws IOException {
		Account a;
		synchronized (SignIn.class) {
			a = codes.remove(r.get("code"));
		}
		if (a == null || r.get("appid").isEmpty() || r.get("secret").isEmpty()
				|| !"authorization_code".equals(r.get("grant_type"))) {
			sendJson(exchange, 200, map("errcode", 40029, "errmsg", "invalid code"));
			return;
		}
		sendJson(exchange, 200, map("access_token", token(WECHAT, a.id), "expires_in", 7200,
				"refresh_token", random(), "openid", a.id, "scope", "snsapi_userinfo"));
	}

	private static void wechatUser(HttpExchange exchange, Request r) throws IOException {
		Account a = tokenOf(WECHAT, r.get("access_token"));
		if (a == null || !a.id.equals(r.get("openid"))) {
			sendJson(exchange, 200, map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid"));
			return;
		}
		sendJson(exchange, 200, map("openid", a.id, "nickname", a.name,
				"sex", a.gender == null ? 0 : Integer.parseInt(a.gender), "headimgurl", "", "privilege", new ArrayList<Object>()));
	}

	/** The oauth_ parameters of the Authorization header, with the query and form ones. */
	private static Map<String, String> oauthParams(HttpExchange exchange, Request r) {
		Map<String, String> p = new HashMap<String, String>(r.params);
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			for (String part : header.substring(6).split(",")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					p.put(decode(part.substring(0, eq).trim()), decode(part.substring(eq + 1).trim().replace("\"", "")));
				}
			}
		}
		return p;
	}

	private static void twitterOAuth(HttpExchange exchange, Request r, String path) throws IOException {
		Map<String, String> p = oauthParams(exchange, r);
		String token = p.get("oauth_token");
		synchronized (SignIn.class) {
			if (path.equals("/oauth/request_token") && p.get("oauth_consumer_key") != null) {
				String callback = p.get("oauth_callback");
				token = random();
				requestTokens.put(token, new RequestToken(callback != null ? callback : TWITTER_CALLBACK));
				send(exchange, 200, "text/html", "oauth_token=" + token + "&oauth_token_secret=" + random()
						+ "&oauth_callback_confirmed=true");
				return;
			}
			RequestToken request = requestTokens.get(token);
			if (request != null && !path.equals("/oauth/access_token")) {
				// the authorization page: the account signed in at Twitter allows the app, or nobody denies it
				request.account = signedIn.get(TWITTER);
				if (request.account == null) {
					requestTokens.remove(token);
					redirect(exchange, request.callback + "?denied=" + token);
				} else {
					request.verifier = random();
					redirect(exchange, request.callback + "?oauth_token=" + token + "&oauth_verifier=" + request.verifier);
				}
				return;
			}
			if (request != null && request.verifier != null && request.verifier.equals(p.get("oauth_verifier"))) {
				requestTokens.remove(token);
				String access = request.account.id + "-" + random();
				tokens.put(access, request.account);
				send(exchange, 200, "text/html", "oauth_token=" + access + "&oauth_token_secret=" + random()
						+ "&user_id=" + request.account.id);
				return;
			}
		}
		sendJson(exchange, 401, map("errors", list(map("code", 89, "message", "Invalid or expired token."))));
	}

	private static void twitterUser(HttpExchange exchange, Request r, String path) throws IOException {
		Account a = tokenOf(TWITTER, oauthParams(exchange, r).get("oauth_token"));
		if (a == null) {
			sendJson(exchange, 401, map("errors", list(map("code", 89, "message", "Invalid or expired token."))));
		} else if (path.endsWith("/users/show.json") && !a.id.equals(r.get("user_id"))) {
			sendJson(exchange, 404, map("errors", list(map("code", 50, "message", "User not found."))));
		} else {
			sendJson(exchange, 200, map("id", Long.valueOf(a.id), "id_str", a.id, "name", a.name));
		}
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	private static List<Object> list(Object item) {
		List<Object> l = new ArrayList<Object>();
		l.add(item);
		return l;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IOException e) {
			return s;
		}
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		send(exchange, 302, "text/plain", "");
	}

	private static void sendJson(HttpExchange exchange, int status, Map<String, Object> body) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", Json.write(body));
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		Main.send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
	}
}
