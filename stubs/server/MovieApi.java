// Stand-in for the app's backend server: movies, box office, online movies, cinemas near a position, schedules, movie and cinema comments.
package server;

import static server.BackendServer.map;
import static server.BackendServer.ok;
import static server.BackendServer.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import server.BackendServer.Fail;
import server.BackendServer.Req;
import server.Store.Comment;
import server.Store.User;

class MovieApi {

	static void register(BackendServer s) {
		s.on("GET", "/api/movie", MovieApi::movies);
		s.on("GET", "/api/movie/hotplay", MovieApi::hotTitles);
		s.on("GET", "/api/movie/book_rank", MovieApi::boxOffice);
		s.on("GET", "/api/movie/box_office_history", MovieApi::boxOfficeHistory);
		s.on("GET", "/api/movie/(\\d+)/new_comment", r -> comments(r, movieComments(r)));
		s.on("POST", "/api/movie/(\\d+)/new_comment", r -> comment(r, movieComments(r)));
		s.on("GET", "/api/cinema/(\\d+)/new_comment", r -> comments(r, cinemaComments(r)));
		s.on("POST", "/api/cinema/(\\d+)/new_comment", r -> comment(r, cinemaComments(r)));
		s.on("GET", "/api/online_movie", MovieApi::onlineMovies);
		s.on("GET", "/api/cinema", MovieApi::cinemas);
		s.on("GET", "/api/cinema_movie/(\\d+)", MovieApi::cinemaMovies);
		s.on("GET", "/api/cinema_schedule", MovieApi::sessions);
		s.on("GET", "/ticket/(\\d+)", MovieApi::ticketPage);
		// the older screens
		s.on("POST", "/api/cinema_list", MovieApi::oldCinemaList);
		s.on("GET", "/api/cinema_detail/(\\d+)", MovieApi::oldCinemaDetail);
		s.on("GET", "/api/Movie", MovieApi::oldMovie);
		s.on("GET", "/api/MovieReview", MovieApi::oldReviews);
		s.on("POST", "/api/MovieReview", r -> comment(r, oldMovieComments(r)));
	}

	/** status 1 now showing (the default), 2 coming soon, 3 history; 10 a page. */
	static Object movies(Req r) {
		String status = r.has("status") ? r.p("status") : "1";
		List<Object> found = new ArrayList<Object>();
		for (JsonObject m : r.store.movies) {
			if (Store.str(m, "status").equals(status)) {
				found.add(movieJson(r, m));
			}
		}
		return ok(page(found, r.page(), 10));
	}

	static Map<String, Object> movieJson(Req r, JsonObject m) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "id", "title", "titleEn", "director", "scenarist", "status", "description",
				"type", "length", "release_date", "score" }) {
			out.put(k, k.equals("id") ? (Object) m.get("id").getAsInt() : Store.str(m, k));
		}
		out.put("poster", r.url(Store.str(m, "poster")));
		return out;
	}

	static Object hotTitles(Req r) {
		List<String> titles = new ArrayList<String>();
		for (JsonObject m : r.store.movies) {
			if (Store.str(m, "status").equals("1")) {
				titles.add(Store.str(m, "title"));
			}
		}
		return ok(titles);
	}

	/** Box office rows 10 a page; past the last page data is null. */
	static Object boxOffice(Req r) {
		JsonObject b = r.store.boxOffice;
		List<Object> rows = new ArrayList<Object>();
		if (b.has("book_rank")) {
			for (Object row : b.getAsJsonArray("book_rank")) {
				rows.add(row);
			}
		}
		List<Object> part = page(rows, r.page(), 10);
		if (part.isEmpty() && r.page() > 1) {
			return ok(null);
		}
		return ok(map("time", Store.str(b, "time"), "grail", Store.str(b, "grail"), "description",
				Store.str(b, "description"), "book_rank", part));
	}

	static Object boxOfficeHistory(Req r) {
		List<JsonObject> rows = r.store.boxOfficeHistory;
		return ok(r.has("page") ? page(rows, r.page(), 10) : rows);
	}

	static Object onlineMovies(Req r) {
		List<Object> rows = new ArrayList<Object>();
		for (JsonObject m : page(r.store.onlineMovies, r.page(), Math.max(1, Store.toInt(r.p("per_page"), 10)))) {
			JsonObject o = m.deepCopy();
			o.addProperty("img", r.url(Store.str(m, "img")));
			o.addProperty("url", r.url(Store.str(m, "url")));
			rows.add(o);
		}
		return ok(rows);
	}

	// ---------- comments (score 0-100, photo = upload ids joined by ",") ----------

	static List<Comment> commentsOf(Map<Integer, List<Comment>> all, int id) {
		if (id < 0) {
			throw new Fail(4004, "no such movie or cinema");
		}
		List<Comment> list = all.get(id);
		if (list == null) {
			list = new ArrayList<Comment>();
			all.put(id, list);
		}
		return list;
	}

	static List<Comment> movieComments(Req r) {
		return commentsOf(r.store.movieComments, r.store.movie(r.gi(1)) == null ? -1 : r.gi(1));
	}

	static List<Comment> cinemaComments(Req r) {
		return commentsOf(r.store.cinemaComments, r.store.cinema(r.gi(1)) == null ? -1 : r.gi(1));
	}

	/** Newest first, 10 a page. */
	static Object comments(Req r, List<Comment> list) {
		List<Comment> newest = new ArrayList<Comment>(list);
		Collections.reverse(newest);
		List<Object> rows = new ArrayList<Object>();
		for (Comment c : page(newest, r.page(), 10)) {
			rows.add(PostApi.commentJson(c));
		}
		return ok(rows);
	}

	static Object comment(Req r, List<Comment> list) {
		User me = r.auth();
		String text = r.has("content") ? r.p("content") : r.p("body");
		if (text.isEmpty() && r.p("score").isEmpty()) {
			throw new Fail(4000, "empty comment");
		}
		Comment c = new Comment();
		c.id = r.store.next("comment");
		c.user = me;
		c.content = text;
		c.score = r.p("score");
		c.photo = r.has("photo") ? r.p("photo") : r.p("photo_md5");
		c.created = Store.now();
		list.add(c);
		return ok(map("id", c.id, "comments_count", list.size()));
	}

	// ---------- cinemas and schedules (a schedule's "day" counts from today) ----------

	/** The position asked about: latitude/longitude, or lat/lng in the older JSON body. */
	private static double[] position(Req r) {
		try {
			return new double[] { Double.parseDouble(r.p(r.has("latitude") ? "latitude" : "lat")),
					Double.parseDouble(r.p(r.has("longitude") ? "longitude" : "lng")) };
		} catch (NumberFormatException e) {
			throw new Fail(4000, "longitude/latitude missing");
		}
	}

	private static double km(double[] at, JsonObject c) {
		return Store.km(at[0], at[1], c.get("latitude").getAsDouble(), c.get("longitude").getAsDouble());
	}

	/** Cinemas nearest first. */
	private static List<JsonObject> nearest(Req r, final double[] at) {
		List<JsonObject> list = new ArrayList<JsonObject>(r.store.cinemas);
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(km(at, a), km(at, b));
			}
		});
		return list;
	}

	private static List<JsonObject> sessionsOf(Req r, int cinemaId, int movieId, String date) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject s : r.store.schedules) {
			int day = s.get("day").getAsInt();
			if (day >= 0 && s.get("cinema").getAsInt() == cinemaId && (movieId < 0 || s.get("movie").getAsInt() == movieId)
					&& (date == null || Store.today(day).equals(date))) {
				out.add(s);
			}
		}
		return out;
	}

	/** A session; one without its own ticket page gets this server's (ticket/<n>, n its place in the catalogue). */
	private static Map<String, Object> sessionJson(Req r, JsonObject s) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "startAt", "endAt", "language", "versionDesc", "hall", "price", "ticketurl" }) {
			m.put(k, Store.str(s, k));
		}
		if (Store.str(s, "ticketurl").isEmpty()) {
			m.put("ticketurl", r.base + "ticket/" + r.store.schedules.indexOf(s));
		}
		return m;
	}

	/** The ticket page of a session: movie, cinema, day, time, hall and price. */
	static Object ticketPage(Req r) {
		if (r.gi(1) >= r.store.schedules.size()) {
			throw new Fail(4004, "no such session");
		}
		JsonObject s = r.store.schedules.get(r.gi(1));
		JsonObject m = r.store.movie(s.get("movie").getAsInt()), c = r.store.cinema(s.get("cinema").getAsInt());
		String html = "<html><head><meta charset=\"utf-8\"><title>购票</title></head><body><h1>"
				+ (m == null ? "" : Store.str(m, "title")) + "</h1><p>" + (c == null ? "" : Store.str(c, "name")) + " "
				+ Store.today(s.get("day").getAsInt()) + " " + Store.str(s, "startAt") + "-" + Store.str(s, "endAt")
				+ "</p><p>" + Store.str(s, "hall") + " " + Store.str(s, "versionDesc") + "/" + Store.str(s, "language")
				+ "</p><p>￥" + Store.str(s, "price") + "</p></body></html>";
		return new BackendServer.Raw(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	/** The movies a cinema shows, each with its days; with sessions=true each day holds {dt, s[]}. */
	private static List<Object> showinfo(Req r, int cinemaId, boolean sessions) {
		Map<Integer, Map<String, List<Object>>> byMovie = new LinkedHashMap<Integer, Map<String, List<Object>>>();
		for (JsonObject s : sessionsOf(r, cinemaId, -1, null)) {
			int movie = s.get("movie").getAsInt();
			if (!byMovie.containsKey(movie)) {
				byMovie.put(movie, new java.util.TreeMap<String, List<Object>>());
			}
			String dt = Store.today(s.get("day").getAsInt());
			if (!byMovie.get(movie).containsKey(dt)) {
				byMovie.get(movie).put(dt, new ArrayList<Object>());
			}
			byMovie.get(movie).get(dt).add(sessionJson(r, s));
		}
		List<Object> out = new ArrayList<Object>();
		for (Map.Entry<Integer, Map<String, List<Object>>> e : byMovie.entrySet()) {
			JsonObject m = r.store.movie(e.getKey());
			if (m == null) {
				continue;
			}
			List<Object> dates = new ArrayList<Object>();
			for (Map.Entry<String, List<Object>> d : e.getValue().entrySet()) {
				dates.add(sessions ? map("dt", d.getKey(), "s", d.getValue()) : d.getKey());
			}
			out.add(map("movieId", e.getKey(), "title", Store.str(m, "title"), "titleEn", Store.str(m, "titleEn"),
					"img", r.url(Store.str(m, "poster")), "length", Store.str(m, "length"), "type",
					Store.str(m, "type"), "ratingFinal", rating(Store.str(m, "score")),
					"showDates", dates));
		}
		return out;
	}

	/** A 0-10 score as a 0-100 rating. */
	private static int rating(String score) {
		try {
			return (int) Math.round(Double.parseDouble(score) * 10);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Object cinemas(Req r) {
		double[] at = position(r);
		List<Object> rows = new ArrayList<Object>();
		for (JsonObject c : page(nearest(r, at), r.page(), 10)) {
			Map<String, Object> m = cinemaJson(c);
			m.put("distance", Store.distance(km(at, c)));
			m.put("showinfo", showinfo(r, c.get("id").getAsInt(), false));
			rows.add(m);
		}
		return ok(rows);
	}

	private static Map<String, Object> cinemaJson(JsonObject c) {
		return map("id", c.get("id").getAsInt(), "name", Store.str(c, "name"), "city", Store.str(c, "city"),
				"address", Store.str(c, "address"), "description", Store.str(c, "description"), "score",
				c.get("score").getAsInt(), "latitude", c.get("latitude").getAsDouble(), "longitude",
				c.get("longitude").getAsDouble());
	}

	static Object cinemaMovies(Req r) {
		if (r.store.cinema(r.gi(1)) == null) {
			throw new Fail(4004, "no such cinema");
		}
		return ok(map("showinfo", showinfo(r, r.gi(1), true)));
	}

	/** ?mid=&cid=&dt= : that movie's sessions at that cinema on that day. */
	static Object sessions(Req r) {
		List<Object> s = new ArrayList<Object>();
		for (JsonObject one : sessionsOf(r, Store.toInt(r.p("cid"), -1), Store.toInt(r.p("mid"), -1), r.p("dt"))) {
			s.add(sessionJson(r, one));
		}
		List<Object> rows = new ArrayList<Object>();
		rows.add(map("s", s));
		return ok(rows);
	}

	// ---------- the older screens (root "err": "1000" = last page) ----------

	private static Map<String, Object> withErr(Map<String, Object> reply, boolean last) {
		reply.put("err", last ? "1000" : "0");
		return reply;
	}

	/** JSON {"lat", "lng", "page" (from 0)}, 10 a page. */
	static Object oldCinemaList(Req r) {
		double[] at = position(r);
		List<JsonObject> all = nearest(r, at);
		int page = Store.toInt(r.p("page"), 0) + 1;
		List<Object> rows = new ArrayList<Object>();
		for (JsonObject c : page(all, page, 10)) {
			String next = "";
			for (JsonObject s : sessionsOf(r, c.get("id").getAsInt(), -1, null)) {
				String t = Store.today(s.get("day").getAsInt()) + " " + Store.str(s, "startAt");
				next = next.isEmpty() || t.compareTo(next) < 0 ? t : next;
			}
			rows.add(map("id", c.get("id").getAsInt(), "cinema_name", Store.str(c, "name"), "distance_dsp",
					Store.distance(km(at, c)), "recent_show_time", next, "score", c.get("score").getAsInt()));
		}
		return withErr(ok(map("cinemas", rows, "cinema_ad", new ArrayList<Object>())), page * 10 >= all.size());
	}

	static Object oldCinemaDetail(Req r) {
		JsonObject c = r.store.cinema(r.gi(1));
		if (c == null) {
			throw new Fail(4004, "no such cinema");
		}
		List<Comment> comments = r.store.cinemaComments.get(r.gi(1));
		return withErr(ok(map("id", r.gi(1), "cinema_name", Store.str(c, "name"), "location", Store.str(c, "address"),
				"review_count", comments == null ? 0 : comments.size(), "score", c.get("score").getAsInt())), true);
	}

	static Object oldMovie(Req r) {
		JsonObject m = r.store.movie(Store.toInt(r.p("movie_id"), -1));
		if (m == null) {
			throw new Fail(4004, "no such movie");
		}
		return withErr(ok(map("id", m.get("id").getAsInt(), "length", Store.str(m, "length"), "description",
				Store.str(m, "description"), "status", Store.str(m, "status"), "movie_type", Store.str(m, "type"),
				"release_date", Store.str(m, "release_date"), "poster_md5", Store.str(m, "poster"))), true);
	}

	static List<Comment> oldMovieComments(Req r) {
		int id = Store.toInt(r.p("movie_id"), -1);
		return commentsOf(r.store.movieComments, r.store.movie(id) == null ? -1 : id);
	}

	static Object oldReviews(Req r) {
		List<Comment> list = oldMovieComments(r);
		List<Object> rows = new ArrayList<Object>();
		for (Comment c : list) {
			rows.add(map("comment", c.content, "created", c.created, "score", c.score, "photo_md5", c.photo, "user",
					map("nickname", c.user.get("nickname"))));
		}
		return withErr(ok(rows), true);
	}
}
