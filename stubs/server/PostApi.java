// Stand-in for the app's backend server: dating shows (晒约), guestbook posts (留言板) and news, each with comments and likes.
package server;

import static server.BackendServer.map;
import static server.BackendServer.ok;
import static server.BackendServer.page;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer.Fail;
import server.BackendServer.Req;
import server.Store.Comment;
import server.Store.Post;
import server.Store.User;

class PostApi {

	static void register(BackendServer s) {
		// dating shows
		s.on("GET", "/api/datingshow", r -> list(r, r.store.shows, null, r.viewer()));
		s.on("GET", "/api/datingshow_type", r -> list(r, r.store.shows,
				"history".equals(r.p("type")) ? "history" : "today", r.viewer()));
		s.on("POST", "/api/user/(\\d+)/datingshow", r -> create(r, r.store.shows));
		s.on("GET", "/api/user/(\\d+)/datingshow", r -> byUser(r, r.store.shows));
		s.on("DELETE", "/api/user/(\\d+)/datingshow/(\\d+)", r -> delete(r, r.store.shows));
		s.on("GET", "/api/user/(\\d+)/datingshow/(\\d+)/comment", r -> comments(r, post(r.store.shows, r.gi(2))));
		s.on("POST", "/api/user/(\\d+)/datingshow/(\\d+)/comment", r -> comment(r, post(r.store.shows, r.gi(2))));
		s.on("DELETE", "/api/user/(\\d+)/datingshow/(\\d+)/comment/(\\d+)",
				r -> uncomment(r, post(r.store.shows, r.gi(2))));
		s.on("POST", "/api/datingshow_like/(\\d+)", r -> like(r, post(r.store.shows, r.gi(1))));
		s.on("GET", "/api/datingshow/(\\d+)", PostApi::oldShowDetail);
		s.on("POST", "/api/datingshow/(\\d+)/comment", PostApi::oldShowComment);
		// guestbook
		s.on("GET", "/api/guestbook", r -> list(r, r.store.guestbook, null, r.viewer()));
		s.on("POST", "/api/user/(\\d+)/guestbook", r -> create(r, r.store.guestbook));
		s.on("GET", "/api/user/(\\d+)/guestbook", r -> byUser(r, r.store.guestbook));
		s.on("DELETE", "/api/user/(\\d+)/guestbook/(\\d+)", r -> delete(r, r.store.guestbook));
		s.on("GET", "/api/user/(\\d+)/guestbook/(\\d+)/comment", r -> comments(r, post(r.store.guestbook, r.gi(2))));
		s.on("POST", "/api/user/(\\d+)/guestbook/(\\d+)/comment", r -> comment(r, post(r.store.guestbook, r.gi(2))));
		s.on("DELETE", "/api/user/(\\d+)/guestbook/(\\d+)/comment/(\\d+)",
				r -> uncomment(r, post(r.store.guestbook, r.gi(2))));
		s.on("POST", "/api/guestbook_like/(\\d+)", r -> like(r, post(r.store.guestbook, r.gi(1))));
		// news
		s.on("GET", "/api/news", PostApi::newsList);
		s.on("GET", "/api/user/(\\d+)/entertainmentnews/(\\d+)/comment", r -> comments(r, post(r.store.news, r.gi(2))));
		s.on("POST", "/api/user/(\\d+)/entertainmentnews/(\\d+)/comment",
				r -> comment(r, post(r.store.news, r.gi(2))));
		s.on("POST", "/api/news_like/(\\d+)", r -> like(r, post(r.store.news, r.gi(1))));
	}

	static Post post(Map<Integer, Post> posts, int id) {
		Post p = posts.get(id);
		if (p == null) {
			throw new Fail(4004, "no such post");
		}
		return p;
	}

	static Map<String, Object> postJson(Post p, User viewer) {
		return map("id", p.id, "title", p.title, "content", p.content, "photo", p.photo, "created", p.created,
				"user", Store.view(p.user, null), "comment_count", p.comments.size(), "like_count", p.likes.size(),
				"liked", viewer != null && p.likes.contains(viewer.id) ? 1 : 0);
	}

	static Map<String, Object> commentJson(Comment c) {
		return map("id", c.id, "user", Store.view(c.user, null), "content", c.content, "created", c.created,
				"photo", c.photo, "score", c.score);
	}

	/** Newest first; "today" keeps today's posts, "history" the older ones; page/per_page (10). */
	static Object list(Req r, Map<Integer, Post> posts, String when, User viewer) {
		String today = Store.today(0);
		List<Post> found = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (when == null || p.created.startsWith(today) == when.equals("today")) {
				found.add(0, p);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Post p : page(found, r.page(), Math.max(1, Store.toInt(r.p("per_page"), 10)))) {
			rows.add(postJson(p, viewer));
		}
		return ok(rows);
	}

	static Object byUser(Req r, Map<Integer, Post> posts) {
		User u = r.store.user(r.g(1));
		if (u == null) {
			throw new Fail(4004, "no such user");
		}
		User viewer = r.viewer();
		List<Post> found = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (p.user == u) {
				found.add(0, p);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Post p : r.has("page") ? page(found, r.page(), 10) : found) {
			rows.add(postJson(p, viewer));
		}
		return ok(rows);
	}

	/** title, content and photo (upload ids joined by ","). */
	static Object create(Req r, Map<Integer, Post> posts) {
		User u = r.mine(1);
		if (r.p("content").isEmpty() && r.p("photo").isEmpty()) {
			throw new Fail(4000, "empty post");
		}
		Post p = new Post();
		p.id = r.store.next(posts == r.store.shows ? "datingshow" : "guestbook");
		p.user = u;
		p.title = r.p("title");
		p.content = r.p("content");
		p.photo = r.p("photo");
		p.created = Store.now();
		posts.put(p.id, p);
		return ok(postJson(p, u));
	}

	static Object delete(Req r, Map<Integer, Post> posts) {
		User me = r.auth();
		Post p = post(posts, r.gi(2));
		if (p.user.account != me.account) {
			throw new Fail(4003, "not your post");
		}
		posts.remove(p.id);
		return ok(null);
	}

	static Object comments(Req r, Post p) {
		List<Object> rows = new ArrayList<Object>();
		for (Comment c : page(p.comments, r.page(), 10)) {
			rows.add(commentJson(c));
		}
		return ok(rows);
	}

	static Object comment(Req r, Post p) {
		User me = r.auth();
		String text = r.has("content") ? r.p("content") : r.p("comment");
		if (text.isEmpty()) {
			throw new Fail(4000, "empty comment");
		}
		Comment c = new Comment();
		c.id = r.store.next("comment");
		c.user = me;
		c.content = text;
		c.photo = r.has("photo") ? r.p("photo") : r.p("photo_md5");
		c.created = Store.now();
		p.comments.add(c);
		return ok(map("id", c.id, "comments_count", p.comments.size()));
	}

	static Object uncomment(Req r, Post p) {
		User me = r.auth();
		for (Comment c : p.comments) {
			if (c.id == r.gi(3)) {
				if (c.user.account != me.account) {
					throw new Fail(4003, "not your comment");
				}
				p.comments.remove(c);
				return ok(map("comments_count", p.comments.size()));
			}
		}
		throw new Fail(4004, "no such comment");
	}

	static Object like(Req r, Post p) {
		User me = r.auth();
		boolean liked = p.likes.add(me.id);
		if (!liked) {
			p.likes.remove(me.id);
		}
		return ok(map("result", liked ? "liked" : "canceled like", "like_count", p.likes.size()));
	}

	/**
	 * News, newest first as the catalogue lists them; content is sent Base64 (UTF-8), its image sources
	 * (file ids in the catalogue) as this server's URLs.
	 */
	static Object newsList(Req r) {
		User viewer = r.viewer();
		List<Object> rows = new ArrayList<Object>();
		for (Post p : page(new ArrayList<Post>(r.store.news.values()), r.page(), 10)) {
			rows.add(map("id", p.id, "title", Store.str(p.news, "title"), "photo", r.url(Store.str(p.news, "photo")),
					"time", Store.str(p.news, "time"), "digest", Store.str(p.news, "digest"), "content",
					Base64.getEncoder().encodeToString(html(r, Store.str(p.news, "content")).getBytes(StandardCharsets.UTF_8)),
					"comment_count", p.comments.size(), "like_count", p.likes.size(), "liked",
					viewer != null && p.likes.contains(viewer.id) ? 1 : 0));
		}
		return ok(rows);
	}

	static String html(Req r, String content) {
		Matcher m = Pattern.compile("src=\"([^\"]*)\"").matcher(content);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(out, Matcher.quoteReplacement("src=\"" + r.url(m.group(1)) + "\""));
		}
		return m.appendTail(out).toString();
	}

	// ---------- the older dating-show screens (root "err": "1000" = last page) ----------

	/** One show in the older shape, which is also the shape of the older list's rows (nouse.DatingShowAdapter). */
	static Object oldShowDetail(Req r) {
		Post p = post(r.store.shows, r.gi(1));
		List<Object> comments = new ArrayList<Object>();
		for (Comment c : p.comments) {
			comments.add(map("comment", c.content, "created", c.created, "user",
					map("nickname", c.user.get("nickname"), "portrait", c.user.get("icon"))));
		}
		Map<String, Object> reply = ok(map("id", p.id, "body", p.content, "photo_md5", p.photo, "created", p.created,
				"user", map("nickname", p.user.get("nickname"), "portrait", p.user.get("icon")), "comment", comments,
				"comment_count", p.comments.size(), "like_count", p.likes.size()));
		reply.put("err", "1000");
		return reply;
	}

	/**
	 * JSON {"comment", "photo_md5"}. The commenter is the account whose token the sessionid cookie
	 * holds (its real profile), unless user_id and token are given as in every other write.
	 */
	static Object oldShowComment(Req r) {
		for (Store.Account a : r.store.accounts.values()) {
			if (!r.has("token") && a.token.equals(r.session)) {
				r.params.put("user_id", String.valueOf(a.real.id));
				r.params.put("token", a.token);
			}
		}
		return comment(r, post(r.store.shows, r.gi(1)));
	}
}
