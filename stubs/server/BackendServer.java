// Stand-in for the app's backend server: a JDK HttpServer on 127.0.0.1 answering the app's HTTP API from a fresh in-memory Store.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Replies are JSON {"code", "msg", "data"}: code 1000 is success, the other codes are those CJSONObject
 * names (2003 wrong or short password, 2004/2011 no such user, 2009 not authenticated or not verified,
 * 2010 phone taken, 3007 bad code, 5008 no group, 6050 no ad) plus 2001 (third-party account exists),
 * 4000 bad request, 4003 not yours, 4004 not found, 5003 invitation exists, 9003 package gone.
 */
public class BackendServer {

	public static final int PORT = 8731;

	interface Action {
		Object run(Req r) throws Exception;
	}

	/** An app-level failure: answered with HTTP 200 and its code. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A non-JSON reply (file bytes). */
	static class Raw {
		final byte[] body;
		final String type;

		Raw(byte[] body, String type) {
			this.body = body;
			this.type = type;
		}
	}

	private static class Route {
		String method;
		Pattern pattern;
		Action action;
	}

	/** One request: path groups, the merged query/body parameters and uploaded files. */
	static class Req {
		final Store store;
		final String base;
		Matcher m;
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		/** The sessionid cookie (the login token) that the older screens send, or "". */
		String session = "";

		Req(Store store, String base) {
			this.store = store;
			this.base = base;
		}

		String g(int i) {
			return m.group(i);
		}

		int gi(int i) {
			return Integer.parseInt(m.group(i));
		}

		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		boolean has(String key) {
			return params.containsKey(key);
		}

		int page() {
			return Math.max(1, Store.toInt(p("page"), 1));
		}

		/** The profile user_id names, when token is that account's token; else null. */
		Store.User viewer() {
			Store.User u = store.user(p("user_id"));
			return u != null && u.account.token.equals(p("token")) ? u : null;
		}

		Store.User auth() {
			Store.User u = viewer();
			if (u == null) {
				throw new Fail(2009, "not authenticated");
			}
			return u;
		}

		/** The authenticated caller's profile named by the path id (its own real or spy profile). */
		Store.User mine(int pathGroup) {
			Store.User me = auth();
			Store.User u = store.user(g(pathGroup));
			if (u == null || u.account != me.account) {
				throw new Fail(4003, "not yours");
			}
			return u;
		}

		/** A catalogue image or file: a file id becomes this server's URL for it; full URLs stay. */
		String url(String v) {
			return v.isEmpty() || v.startsWith("http") ? v : base + "api/file/" + v;
		}
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	final Store store;
	private final HttpServer http;
	private final String base;
	private final List<Route> routes = new ArrayList<Route>();

	private BackendServer(int port, Store store) throws IOException {
		this.store = store;
		this.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		this.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		AccountApi.register(this);
		DatingApi.register(this);
		PostApi.register(this);
		MovieApi.register(this);
		GroupApi.register(this);
		StoryApi.register(this);
		FileApi.register(this);
		http.createContext("/", this::handle);
	}

	/**
	 * Starts a server with a fresh store holding the catalogue from dataFile, or when null from the
	 * system property backend.data, else stubs/server/data.json under the working directory.
	 */
	public static BackendServer start(int port, String dataFile) throws IOException {
		String path = dataFile != null ? dataFile : System.getProperty("backend.data", "stubs/server/data.json");
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		BackendServer s = new BackendServer(port, new Store(JsonParser.parseString(text).getAsJsonObject()));
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	/** Serves until the process is stopped (args[0]: a data file instead of data.json). */
	public static void main(String[] args) throws IOException, InterruptedException {
		start(PORT, args.length > 0 ? args[0] : null);
		System.out.println("[backend] listening on http://127.0.0.1:" + PORT + "/");
		Thread.currentThread().join();
	}

	/** Registers a route; the regex matches the path without its trailing slash. */
	void on(String method, String regex, Action action) {
		Route r = new Route();
		r.method = method;
		r.pattern = Pattern.compile(regex);
		r.action = action;
		routes.add(r);
	}

	static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", 1000);
		m.put("msg", "ok");
		m.put("data", data);
		return m;
	}

	/** An ordered map from key, value pairs. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Page n (from 1) of a list. */
	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.min(all.size(), (page - 1) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		Object reply;
		try {
			String path = decode(ex.getRequestURI().getRawPath(), false);
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			Req req = new Req(store, base);
			Matcher sid = Pattern.compile("sessionid=([^;\\s]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
			req.session = sid.find() ? sid.group(1) : "";
			parseForm(req.params, ex.getRequestURI().getRawQuery());
			readBody(ex, req);
			reply = null;
			for (Route r : routes) {
				Matcher m = r.pattern.matcher(path);
				if (r.method.equals(ex.getRequestMethod()) && m.matches()) {
					req.m = m;
					reply = r.action.run(req);
					break;
				}
			}
			if (reply == null) {
				status = 404;
				reply = map("code", 4004, "msg", "no such endpoint: " + ex.getRequestMethod() + " " + path);
			}
		} catch (Fail f) {
			reply = map("code", f.code, "msg", f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = map("code", 5000, "msg", String.valueOf(e));
		}
		byte[] body;
		if (reply instanceof Raw) {
			body = ((Raw) reply).body;
			ex.getResponseHeaders().set("Content-Type", ((Raw) reply).type);
		} else {
			body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void readBody(HttpExchange ex, Req req) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0;) {
			buf.write(chunk, 0, n);
		}
		byte[] body = buf.toByteArray();
		if (body.length == 0) {
			return;
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(req, body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			return;
		}
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			JsonObject o = JsonParser.parseString(text).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				JsonElement v = e.getValue();
				req.params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		} else {
			parseForm(req.params, new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	/** a=b&c=d, percent-decoded as UTF-8; a raw (unencoded) value is kept as it came. */
	private static void parseForm(Map<String, String> params, String raw) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k, true), decode(v, true));
		}
	}

	/** Percent-decodes text whose chars are the request's bytes (ISO-8859-1), then reads them as UTF-8. */
	private static String decode(String s, boolean plusIsSpace) {
		byte[] in = s.getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			int hi, lo;
			if (in[i] == '%' && i + 2 < in.length && (hi = Character.digit(in[i + 1], 16)) >= 0
					&& (lo = Character.digit(in[i + 2], 16)) >= 0) {
				out.write(hi * 16 + lo);
				i += 2;
			} else if (in[i] == '+' && plusIsSpace) {
				out.write(' ');
			} else {
				out.write(in[i]);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void parseMultipart(Req req, byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // skip the delimiter and CRLF
			int next = indexOf(body, delim, start);
			if (next < 0 || start >= body.length) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int from = headEnd + 4, to = next - 2; // the part ends with CRLF before the delimiter
				byte[] value = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				String field = name.find() ? name.group(1) : "";
				if (head.contains("filename=")) {
					req.files.put(field, value);
				} else {
					req.params.put(field, new String(value, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
