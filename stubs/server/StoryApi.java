// Stand-in for the app's backend server: stories (articles) with a cover and chapters for the writing camp.
package server;

import static server.BackendServer.map;
import static server.BackendServer.ok;
import static server.BackendServer.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Req;
import server.Store.Article;
import server.Store.Chapter;
import server.Store.User;

class StoryApi {

	static void register(BackendServer s) {
		s.on("POST", "/api/user/(\\d+)/articles", StoryApi::create);
		s.on("GET", "/api/user/(\\d+)/articles", StoryApi::byUser);
		s.on("GET", "/api/articles", StoryApi::published);
		s.on("GET", "/api/article/(\\d+)", StoryApi::read);
		s.on("PUT", "/api/article/(\\d+)", StoryApi::update);
		s.on("DELETE", "/api/article/(\\d+)", StoryApi::delete);
		s.on("POST", "/api/article/(\\d+)/chapters", StoryApi::addChapter);
		s.on("PUT", "/api/chapter/(\\d+)", StoryApi::editChapter);
		s.on("DELETE", "/api/chapter/(\\d+)", StoryApi::deleteChapter);
	}

	private static Map<String, Object> author(User u) {
		return map("id", String.valueOf(u.id), "icon", u.get("icon"), "nickname", u.get("nickname"));
	}

	private static String digest(Article a) {
		String text = a.chapters.isEmpty() ? "" : a.chapters.get(0).content;
		return text.length() > 50 ? text.substring(0, 50) : text;
	}

	static Map<String, Object> summary(Article a) {
		return map("id", String.valueOf(a.id), "author", author(a.author), "title", a.title, "cover", a.cover,
				"status", a.status, "time", a.created, "digest", digest(a), "likes", "0", "collects", "0", "comments",
				"0", "read_count", String.valueOf(a.reads));
	}

	private static Object list(Req r, List<Article> found) {
		List<Object> rows = new ArrayList<Object>();
		for (Article a : page(found, r.page(), 10)) {
			rows.add(summary(a));
		}
		return ok(map("count", found.size(), "articles", rows));
	}

	/** Published stories: type=new newest first, type=hot most read first. */
	static Object published(Req r) {
		List<Article> found = new ArrayList<Article>();
		for (Article a : r.store.articles.values()) {
			if ("1".equals(a.status)) {
				found.add(0, a);
			}
		}
		if ("hot".equals(r.p("type"))) {
			Collections.sort(found, new Comparator<Article>() {
				public int compare(Article a, Article b) {
					return b.reads - a.reads;
				}
			});
		}
		return list(r, found);
	}

	/** A user's stories; drafts only to their author. */
	static Object byUser(Req r) {
		User u = r.store.user(r.g(1));
		if (u == null) {
			throw new Fail(4004, "no such user");
		}
		User viewer = r.viewer();
		List<Article> found = new ArrayList<Article>();
		for (Article a : r.store.articles.values()) {
			if (a.author == u && ("1".equals(a.status) || (viewer != null && viewer.account == u.account))) {
				found.add(0, a);
			}
		}
		return list(r, found);
	}

	static Object create(Req r) {
		User u = r.mine(1);
		if (r.p("title").isEmpty()) {
			throw new Fail(4000, "title needed");
		}
		Article a = new Article();
		a.id = r.store.next("article");
		a.author = u;
		a.title = r.p("title");
		a.cover = r.p("cover");
		a.created = Store.now();
		r.store.articles.put(a.id, a);
		return ok(summary(a));
	}

	private static Article article(Req r, int id) {
		Article a = r.store.articles.get(id);
		if (a == null) {
			throw new Fail(4004, "no such story");
		}
		return a;
	}

	private static Article own(Req r, Article a) {
		if (a.author.account != r.auth().account) {
			throw new Fail(4003, "not your story");
		}
		return a;
	}

	/** A story with chapter page ?page= (10 a page) and has_more_chapter. */
	static Object read(Req r) {
		Article a = article(r, r.gi(1));
		User viewer = r.viewer();
		boolean mine = viewer != null && viewer.account == a.author.account;
		if (!mine && !"1".equals(a.status)) {
			throw new Fail(4004, "no such story");
		}
		if (!mine && r.page() == 1) {
			a.reads++;
		}
		List<Object> chapters = new ArrayList<Object>();
		for (Chapter c : page(a.chapters, r.page(), 10)) {
			chapters.add(map("id", String.valueOf(c.id), "chapter_no", String.valueOf(c.no), "content", c.content));
		}
		Map<String, Object> m = summary(a);
		m.put("chapters_count", String.valueOf(a.chapters.size()));
		m.put("has_more_chapter", r.page() * 10 < a.chapters.size() ? "1" : "0");
		m.put("chapters", chapters);
		m.put("liked", "0");
		m.put("collected", "0");
		m.put("shares", "0");
		return ok(m);
	}

	/** title, cover, status ("1" publishes). */
	static Object update(Req r) {
		Article a = own(r, article(r, r.gi(1)));
		if (r.has("title")) {
			a.title = r.p("title");
		}
		if (r.has("cover")) {
			a.cover = r.p("cover");
		}
		if (r.has("status")) {
			a.status = r.p("status");
		}
		return ok(summary(a));
	}

	static Object delete(Req r) {
		Article a = own(r, article(r, r.gi(1)));
		for (Chapter c : a.chapters) {
			r.store.chapters.remove(c.id);
		}
		r.store.articles.remove(a.id);
		return ok(null);
	}

	static Object addChapter(Req r) {
		Article a = own(r, article(r, r.gi(1)));
		Chapter c = new Chapter();
		c.id = r.store.next("chapter");
		c.article = a;
		c.no = a.chapters.isEmpty() ? 1 : a.chapters.get(a.chapters.size() - 1).no + 1;
		c.content = r.p("content");
		a.chapters.add(c);
		r.store.chapters.put(c.id, c);
		return ok(map("id", String.valueOf(c.id), "chapter_no", String.valueOf(c.no)));
	}

	private static Chapter chapter(Req r) {
		Chapter c = r.store.chapters.get(r.gi(1));
		if (c == null) {
			throw new Fail(4004, "no such chapter");
		}
		own(r, c.article);
		return c;
	}

	static Object editChapter(Req r) {
		Chapter c = chapter(r);
		c.content = r.p("content");
		return ok(map("id", String.valueOf(c.id), "chapter_no", String.valueOf(c.no)));
	}

	static Object deleteChapter(Req r) {
		Chapter c = chapter(r);
		c.article.chapters.remove(c);
		r.store.chapters.remove(c.id);
		return ok(null);
	}
}
