// Stand-in for the app's backend server: nearby people, invitations (邀约), movie packages (影包) and their history.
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
import server.Store.Invitation;
import server.Store.Pack;
import server.Store.User;

class DatingApi {

	static void register(BackendServer s) {
		s.on("GET", "/api/user/new_nearby", DatingApi::nearby);
		s.on("GET", "/api/user/(\\d+)/invitation", DatingApi::invitation);
		s.on("POST", "/api/user/(\\d+)/invitation", DatingApi::createInvitation);
		s.on("PUT", "/api/user/(\\d+)/invitation", DatingApi::updateInvitation);
		s.on("DELETE", "/api/user/(\\d+)/invitation", DatingApi::deleteInvitation);
		s.on("GET", "/api/dating_package/check_createable", DatingApi::checkCreateable);
		s.on("POST", "/api/dating_package", DatingApi::createPackage);
		s.on("GET", "/api/dating_package/(\\d+)", DatingApi::packageInfo);
		s.on("PUT", "/api/dating_package/(\\d+)", DatingApi::openPackage);
		s.on("GET", "/api/invitation_history", DatingApi::history);
	}

	/** People near the given position, nearest first, 10 a page; the caller's own position is recorded. */
	static Object nearby(Req r) {
		double lng, lat;
		try {
			lng = Double.parseDouble(r.p("longitude"));
			lat = Double.parseDouble(r.p("latitude"));
		} catch (NumberFormatException e) {
			throw new Fail(4000, "longitude/latitude missing");
		}
		User me = r.viewer();
		if (me != null) {
			me.lat = lat;
			me.lng = lng;
			me.seen = Store.now().substring(5, 16);
		}
		final double la = lat, ln = lng;
		List<User> found = new ArrayList<User>();
		for (User u : r.store.users.values()) {
			if (u.lat == null || (u != me && !"1".equals(u.showInNearby))
					|| (r.has("nearby_gender") && !u.get("gender").equals(r.p("nearby_gender")))
					|| ("true".equals(r.p("has_invitation")) && u.invitation == null)) {
				continue;
			}
			found.add(u);
		}
		Collections.sort(found, new Comparator<User>() {
			public int compare(User a, User b) {
				return Double.compare(Store.km(la, ln, a.lat, a.lng), Store.km(la, ln, b.lat, b.lng));
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (User u : page(found, r.page(), 10)) {
			Map<String, Object> row = map("id", String.valueOf(u.id), "icon", u.get("icon"), "nickname",
					u.get("nickname"), "age", Store.age(u), "gender", u.get("gender"), "mood", u.get("mood"),
					"distance", Store.distance(Store.km(la, ln, u.lat, u.lng)), "refresh_time", u.seen, "status",
					u.invitation == null ? "0" : u.invitation.invitees.isEmpty() ? "1" : "2");
			if (u.invitation != null) {
				row.put("invitation", invitationJson(u.invitation, me));
			}
			rows.add(row);
		}
		return ok(rows);
	}

	static Map<String, Object> invitationJson(Invitation inv, User viewer) {
		Map<String, Object> m = map("id", String.valueOf(inv.id), "user_id", String.valueOf(inv.owner.id));
		for (String k : Store.INVITATION_KEYS) {
			m.put(k, value(inv.f, k));
		}
		String when = value(inv.f, "dating_time");
		m.put("raw_dating_time", when.length() > 5 ? when.substring(5) : when);
		m.put("ending_time", when);
		m.put("created", inv.created);
		m.put("status", inv.invitees.isEmpty() ? "1" : "2");
		List<Object> invitees = new ArrayList<Object>();
		for (User u : inv.invitees) {
			invitees.add(Store.view(u, viewer));
		}
		m.put("invitees", invitees);
		return m;
	}

	private static String value(Map<String, String> f, String k) {
		String v = f.get(k);
		return v == null ? "" : v;
	}

	static Object invitation(Req r) {
		User u = r.store.user(r.g(1));
		if (u == null || u.invitation == null) {
			throw new Fail(4004, "no invitation");
		}
		return ok(invitationJson(u.invitation, r.viewer()));
	}

	static Object createInvitation(Req r) {
		User u = r.mine(1);
		if (u.invitation != null) {
			throw new Fail(5003, "invitation exists");
		}
		Invitation inv = new Invitation();
		inv.id = r.store.next("invitation");
		inv.owner = u;
		inv.created = Store.now();
		inv.f.put("invitee_count", "1");
		inv.f.put("invitee_gender_limit", "-1");
		inv.f.put("invitee_min_age", "0");
		inv.f.put("invitee_max_age", "0");
		inv.f.put("payer", "0");
		fill(inv.f, Store.INVITATION_KEYS, r);
		u.invitation = inv;
		return ok(invitationJson(inv, u));
	}

	private static void fill(Map<String, String> f, String[] keys, Req r) {
		for (String k : keys) {
			if (r.has(k)) {
				f.put(k, r.p(k));
			}
		}
	}

	static Object updateInvitation(Req r) {
		User u = r.mine(1);
		if (u.invitation == null) {
			throw new Fail(4004, "no invitation");
		}
		fill(u.invitation.f, Store.INVITATION_KEYS, r);
		return ok(invitationJson(u.invitation, u));
	}

	static Object deleteInvitation(Req r) {
		User u = r.mine(1);
		if (u.invitation == null) {
			throw new Fail(4004, "no invitation");
		}
		u.invitation = null;
		return ok(null);
	}

	/** "success" when the caller may create an invitation, else "wating" with the existing one. */
	static Object checkCreateable(Req r) {
		User me = r.auth();
		if (me.invitation == null) {
			return ok(map("status", "success"));
		}
		Map<String, Object> m = invitationJson(me.invitation, me);
		m.put("status", "wating");
		return ok(m);
	}

	static Object createPackage(Req r) {
		User me = r.auth();
		Pack p = new Pack();
		p.inviteeId = r.p("invitee_id");
		if (!p.inviteeId.isEmpty() && r.store.user(p.inviteeId) == null) {
			throw new Fail(4004, "no such invitee");
		}
		p.id = r.store.next("package");
		p.inviter = me;
		p.created = Store.now();
		p.f.put("invitee_count", "1");
		fill(p.f, Store.PACKAGE_KEYS, r);
		r.store.packs.put(p.id, p);
		return ok(map("invitation", packJson(p, status(p))));
	}

	private static String status(Pack p) {
		return p.acceptors.size() >= p.count() ? "success" : "wating";
	}

	static Map<String, Object> packJson(Pack p, String status) {
		Map<String, Object> m = map("id", String.valueOf(p.id), "inviter_id", String.valueOf(p.inviter.id),
				"invitee_id", p.inviteeId);
		for (String k : Store.PACKAGE_KEYS) {
			m.put(k, value(p.f, k));
		}
		String when = value(p.f, "dating_time");
		m.put("raw_dating_time", when.length() > 5 ? when.substring(5) : when);
		m.put("ending_time", when);
		m.put("created", p.created);
		m.put("status", status);
		List<Object> acceptors = new ArrayList<Object>();
		for (User u : p.acceptors) {
			acceptors.add(map("id", u.id, "uid", u.uid, "nickname", u.get("nickname"), "icon", u.get("icon"),
					"gender", Store.toInt(u.get("gender"), -1), "age", Store.toInt(Store.age(u), 0), "huanxin",
					map("username", u.hxName)));
		}
		m.put("acceptors", acceptors);
		return m;
	}

	static Object packageInfo(Req r) {
		User me = r.auth();
		Pack p = r.store.packs.get(r.gi(1));
		if (p == null) {
			throw new Fail(9003, "package gone");
		}
		if (p.inviter.account != me.account && !p.inviteeId.isEmpty() && !p.inviteeId.equals(String.valueOf(me.id))) {
			throw new Fail(4003, "not your package");
		}
		return ok(packJson(p, status(p)));
	}

	/** Opens (grabs) a package: "success" for its invitee while places remain, otherwise "fail". */
	static Object openPackage(Req r) {
		User me = r.auth();
		Pack p = r.store.packs.get(r.gi(1));
		if (p == null) {
			throw new Fail(9003, "package gone");
		}
		if (p.inviter.account == me.account) {
			throw new Fail(4003, "your own package");
		}
		String result;
		if (p.acceptors.contains(me)) {
			result = "success";
		} else if ((!p.inviteeId.isEmpty() && !p.inviteeId.equals(String.valueOf(me.id)))
				|| p.acceptors.size() >= p.count()) {
			result = "fail";
		} else {
			p.acceptors.add(me);
			result = "success";
		}
		return ok(packJson(p, result));
	}

	/**
	 * One history row: an invitation (影约, dating_type=dating_package) or a package (影包,
	 * dating_type=invitation), the names the app's history screen sends for its two tabs.
	 */
	private static class Row {
		String id, movie, when, created, status;
		User inviter, invitee;
	}

	static Object history(Req r) {
		User me = r.auth();
		boolean packages = "invitation".equals(r.p("dating_type"));
		List<Row> sent = new ArrayList<Row>(), received = new ArrayList<Row>();
		if (packages) {
			for (Pack p : r.store.packs.values()) {
				User invitee = p.acceptors.isEmpty() ? r.store.user(p.inviteeId) : p.acceptors.get(0);
				Row row = row(String.valueOf(p.id), value(p.f, "movie_title"), value(p.f, "dating_time"), p.created,
						p.acceptors.isEmpty() ? "1" : "2", p.inviter, invitee);
				if (p.inviter.account == me.account) {
					sent.add(row);
				} else if (p.inviteeId.equals(String.valueOf(me.id)) || p.acceptors.contains(me)) {
					received.add(row);
				}
			}
		} else {
			for (User u : r.store.users.values()) {
				Invitation inv = u.invitation;
				if (inv == null) {
					continue;
				}
				Row row = row(String.valueOf(inv.id), value(inv.f, "movie_title"), value(inv.f, "dating_time"),
						inv.created, inv.invitees.isEmpty() ? "1" : "2", u, inv.invitees.isEmpty() ? null
								: inv.invitees.get(0));
				if (u.account == me.account) {
					sent.add(row);
				} else if (inv.invitees.contains(me)) {
					received.add(row);
				}
			}
		}
		String year = r.p("year");
		sent = inYear(sent, year);
		received = inYear(received, year);
		List<Object> rows = new ArrayList<Object>();
		for (Row row : page("receive".equals(r.p("action")) ? received : sent, r.page(), 10)) {
			Map<String, Object> m = map("invitation_id", row.id, "movie_title", row.movie, "datetime", row.when,
					"status", row.status);
			person(m, "inviter", row.inviter);
			person(m, "invitee", row.invitee);
			rows.add(m);
		}
		return ok(map("send_count", String.valueOf(sent.size()), "receive_count", String.valueOf(received.size()),
				"year", year, "invitations", rows));
	}

	private static Row row(String id, String movie, String when, String created, String status, User inviter,
			User invitee) {
		Row row = new Row();
		row.id = id;
		row.movie = movie;
		row.when = when;
		row.created = created;
		row.status = status;
		row.inviter = inviter;
		row.invitee = invitee;
		return row;
	}

	/** Rows created in the year, newest first. */
	private static List<Row> inYear(List<Row> rows, String year) {
		List<Row> out = new ArrayList<Row>();
		for (Row row : rows) {
			if (year.isEmpty() || row.created.startsWith(year)) {
				out.add(0, row);
			}
		}
		return out;
	}

	private static void person(Map<String, Object> m, String role, User u) {
		m.put(role + "_id", u == null ? "" : String.valueOf(u.id));
		m.put(role + "_name", u == null ? "" : u.get("nickname"));
		m.put(role + "_icon", u == null ? "" : u.get("icon"));
		m.put(role + "_age", u == null ? "" : Store.age(u));
		m.put(role + "_gender", u == null ? "" : u.get("gender"));
	}
}
