// Stand-in for the app's backend server: the in-memory store (accounts, profiles, posts, invitations, files, ...) and the operator's catalogue read from data.json.
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** One store per server; the server runs its handlers on one thread, so nothing here is synchronized. */
class Store {

	/** Profile fields a user may set (PUT user/<id>/info/). */
	static final String[] PROFILE_KEYS = { "icon", "nickname", "gender", "birthday", "star_sign", "career", "mood",
			"hometown", "favorite_movie", "hobby", "haunt", "address", "email", "qq", "micromsg" };
	static final String[] INVITATION_KEYS = { "title", "dating_time", "movie_title", "invitee_gender_limit",
			"invitee_min_age", "invitee_max_age", "invitee_count", "memo", "meeting_point", "payer" };
	static final String[] PACKAGE_KEYS = { "dating_time", "memo", "movie_title", "invitee_count" };
	static final String[] GROUP_KEYS = { "name", "description", "icon", "city", "district", "huanxin" };

	static class Account {
		int id;
		String username, password, thirdparty, token;
		User real, spy;
	}

	/** A profile: each account has a real one and a spy ("特工") one, each with its own IM name. */
	static class User {
		int id;
		Account account;
		String uid, hxName, hxPassword, created;
		final Map<String, String> info = new HashMap<String, String>();
		Double lat, lng;
		String seen = "";
		String showInNearby = "1", searchByPhone = "1";
		final Set<Integer> friends = new LinkedHashSet<Integer>();
		Invitation invitation;

		String get(String key) {
			String v = info.get(key);
			return v == null ? "" : v;
		}
	}

	static class Invitation {
		int id;
		User owner;
		String created;
		final Map<String, String> f = new HashMap<String, String>();
		final List<User> invitees = new ArrayList<User>();
	}

	/** A movie package (影包) sent to one invitee, or to whoever opens it first when invitee_id is empty. */
	static class Pack {
		int id;
		User inviter;
		String inviteeId, created;
		final Map<String, String> f = new HashMap<String, String>();
		final List<User> acceptors = new ArrayList<User>();

		int count() {
			try {
				return Math.max(1, Integer.parseInt(f.get("invitee_count")));
			} catch (RuntimeException e) {
				return 1;
			}
		}
	}

	/** A dating show, a guestbook entry or a news item (news holds its catalogue entry). */
	static class Post {
		int id;
		User user;
		String title = "", content = "", photo = "", created;
		JsonObject news;
		final Set<Integer> likes = new HashSet<Integer>();
		final List<Comment> comments = new ArrayList<Comment>();
	}

	static class Comment {
		int id;
		User user;
		String content = "", photo = "", score = "", created;
	}

	static class Group {
		int id;
		User owner;
		double lat, lng;
		String created;
		final Map<String, String> f = new HashMap<String, String>();
	}

	static class Article {
		int id;
		User author;
		String title = "", cover = "", status = "0", created;
		int reads;
		final List<Chapter> chapters = new ArrayList<Chapter>();
	}

	static class Chapter {
		int id, no;
		Article article;
		String content = "";
	}

	static class Captcha {
		String code, type;
		boolean verified;
	}

	private final Map<String, Integer> seq = new HashMap<String, Integer>();
	private final Random random = new Random();

	final Map<String, Account> accounts = new HashMap<String, Account>();
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, Captcha> captchas = new HashMap<String, Captcha>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<Integer, Pack> packs = new LinkedHashMap<Integer, Pack>();
	final Map<Integer, Post> shows = new LinkedHashMap<Integer, Post>();
	final Map<Integer, Post> guestbook = new LinkedHashMap<Integer, Post>();
	final Map<Integer, Post> news = new LinkedHashMap<Integer, Post>();
	final Map<Integer, List<Comment>> movieComments = new HashMap<Integer, List<Comment>>();
	final Map<Integer, List<Comment>> cinemaComments = new HashMap<Integer, List<Comment>>();
	final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	final Map<String, Set<Integer>> starMembers = new HashMap<String, Set<Integer>>();
	final Map<Integer, Article> articles = new LinkedHashMap<Integer, Article>();
	final Map<Integer, Chapter> chapters = new HashMap<Integer, Chapter>();
	final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();

	// the catalogue
	final List<JsonObject> movies, cinemas, schedules, onlineMovies, boxOfficeHistory, starBars, launchAds, versions;
	final JsonObject boxOffice;

	Store(JsonObject data) {
		movies = list(data, "movies");
		cinemas = list(data, "cinemas");
		schedules = list(data, "schedules");
		onlineMovies = list(data, "online_movies");
		boxOfficeHistory = list(data, "box_office_history");
		starBars = list(data, "star_bars");
		launchAds = list(data, "launch_ads");
		versions = list(data, "versions");
		boxOffice = data.has("box_office") ? data.getAsJsonObject("box_office") : new JsonObject();
		if (data.has("files")) {
			for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("files").entrySet()) {
				files.put(e.getKey(), Base64.getMimeDecoder().decode(e.getValue().getAsString()));
			}
		}
		for (JsonObject n : list(data, "news")) {
			Post p = new Post();
			p.id = n.get("id").getAsInt();
			p.news = n;
			p.created = str(n, "time");
			news.put(p.id, p);
		}
		for (JsonObject bar : starBars) {
			starMembers.put(str(bar, "bar_huanxin_id"), new LinkedHashSet<Integer>());
		}
	}

	private static List<JsonObject> list(JsonObject data, String key) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (data.has(key)) {
			for (JsonElement e : data.getAsJsonArray(key)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	int next(String kind) {
		Integer n = seq.get(kind);
		n = n == null ? 1 : n + 1;
		seq.put(kind, n);
		return n;
	}

	String secret(int hexChars) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < hexChars; i++) {
			b.append(Character.forDigit(random.nextInt(16), 16));
		}
		return b.toString();
	}

	String code6() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today(int plusDays) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, plusDays);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	// ---------- accounts ----------

	static String key(String username, String thirdparty) {
		return (thirdparty == null ? "" : thirdparty) + ":" + username;
	}

	Account account(String username, String thirdparty) {
		return accounts.get(key(username, thirdparty));
	}

	Account createAccount(String username, String password, String thirdparty) {
		Account a = new Account();
		a.id = next("account");
		a.username = username;
		a.password = password;
		a.thirdparty = thirdparty == null ? "" : thirdparty;
		a.token = secret(32);
		a.real = createUser(a, false);
		a.spy = createUser(a, true);
		if (a.thirdparty.isEmpty()) {
			a.real.info.put("phone_number", username);
		}
		accounts.put(key(username, a.thirdparty), a);
		return a;
	}

	private User createUser(Account a, boolean spy) {
		User u = new User();
		u.id = next("user");
		u.account = a;
		u.uid = String.valueOf(100000 + u.id);
		u.hxName = "u" + u.id;
		u.hxPassword = secret(12);
		u.created = now();
		u.info.put("nickname", (spy ? "特工" : "影友") + u.uid);
		users.put(u.id, u);
		return u;
	}

	User user(String id) {
		try {
			return users.get(Integer.parseInt(id));
		} catch (RuntimeException e) {
			return null;
		}
	}

	User userByHx(String hxName) {
		for (User u : users.values()) {
			if (u.hxName.equals(hxName)) {
				return u;
			}
		}
		return null;
	}

	User userByUid(String uid) {
		for (User u : users.values()) {
			if (u.uid.equals(uid)) {
				return u;
			}
		}
		return null;
	}

	static String age(User u) {
		String b = u.get("birthday");
		try {
			Calendar born = Calendar.getInstance();
			born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(b));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
				age--;
			}
			return String.valueOf(Math.max(0, age));
		} catch (ParseException e) {
			return "";
		}
	}

	static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** A profile as a viewer sees it: the owner's own account also gets the IM password, phone and role ids. */
	static Map<String, Object> view(User u, User viewer) {
		boolean own = viewer != null && viewer.account == u.account;
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", String.valueOf(u.id));
		m.put("uid", u.uid);
		for (String k : PROFILE_KEYS) {
			m.put(k, u.get(k));
		}
		// An unset birthday reads 未设置, which the profile editor refuses to submit.
		m.put("birthday", u.get("birthday").isEmpty() ? "未设置" : u.get("birthday"));
		m.put("album", u.get("album"));
		m.put("age", age(u));
		m.put("level", "1");
		m.put("level_dsp", "1");
		m.put("fans_count", "0");
		m.put("concerned_count", "0");
		m.put("created", u.created);
		m.put("username", own ? u.account.username : "");
		m.put("phone_number", own ? u.get("phone_number") : "");
		m.put("real_id", own ? String.valueOf(u.account.real.id) : "");
		m.put("spy_id", own ? String.valueOf(u.account.spy.id) : "");
		Map<String, Object> hx = new LinkedHashMap<String, Object>();
		hx.put("username", u.hxName);
		if (own) {
			hx.put("password", u.hxPassword);
		}
		m.put("huanxin", hx);
		m.put("is_friend", viewer != null && viewer.friends.contains(u.id) ? 1 : 0);
		return m;
	}

	/** Distance in km between two positions. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String distance(double km) {
		return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
	}

	JsonObject movie(int id) {
		for (JsonObject m : movies) {
			if (m.get("id").getAsInt() == id) {
				return m;
			}
		}
		return null;
	}

	JsonObject cinema(int id) {
		for (JsonObject c : cinemas) {
			if (c.get("id").getAsInt() == id) {
				return c;
			}
		}
		return null;
	}

	JsonObject starBar(String hxId) {
		for (JsonObject b : starBars) {
			if (str(b, "bar_huanxin_id").equals(hxId)) {
				return b;
			}
		}
		return null;
	}
}
