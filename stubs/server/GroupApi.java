// Stand-in for the app's backend server: user groups (tied to IM group ids) near a position, and the catalogue's star bars with their members.
package server;

import static server.BackendServer.map;
import static server.BackendServer.ok;
import static server.BackendServer.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;

import server.BackendServer.Fail;
import server.BackendServer.Req;
import server.Store.Group;
import server.Store.User;

class GroupApi {

	static void register(BackendServer s) {
		s.on("GET", "/api/group/nearby", GroupApi::nearby);
		s.on("GET", "/api/group/([^/]+)", GroupApi::group);
		s.on("POST", "/api/user/(\\d+)/group", GroupApi::create);
		s.on("DELETE", "/api/user/(\\d+)/group/([^/]+)", GroupApi::delete);
		s.on("GET", "/api/starbar", GroupApi::starBars);
		s.on("POST", "/api/user/(\\d+)/starbar/([^/]+)", GroupApi::join);
		s.on("GET", "/api/my_new_starbar", GroupApi::myStarBars);
	}

	static Map<String, Object> groupJson(Group g) {
		Map<String, Object> m = map("id", g.id, "owner_id", g.owner.id);
		for (String k : Store.GROUP_KEYS) {
			String v = g.f.get(k);
			m.put(k, v == null ? "" : v);
		}
		m.put("longitude", g.lng);
		m.put("latitude", g.lat);
		m.put("user_limit", 500);
		m.put("created", g.created);
		return m;
	}

	private static Group byHx(Req r, String hx) {
		for (Group g : r.store.groups.values()) {
			if (hx.equals(g.f.get("huanxin"))) {
				return g;
			}
		}
		return null;
	}

	/** Groups nearest first, 10 a page. */
	static Object nearby(Req r) {
		final double lat, lng;
		try {
			lat = Double.parseDouble(r.p("latitude"));
			lng = Double.parseDouble(r.p("longitude"));
		} catch (NumberFormatException e) {
			throw new Fail(4000, "longitude/latitude missing");
		}
		List<Group> all = new ArrayList<Group>(r.store.groups.values());
		Collections.sort(all, new Comparator<Group>() {
			public int compare(Group a, Group b) {
				return Double.compare(Store.km(lat, lng, a.lat, a.lng), Store.km(lat, lng, b.lat, b.lng));
			}
		});
		List<Object> rows = new ArrayList<Object>();
		for (Group g : page(all, r.page(), 10)) {
			Map<String, Object> m = groupJson(g);
			m.put("distance", Store.distance(Store.km(lat, lng, g.lat, g.lng)));
			rows.add(m);
		}
		return ok(rows);
	}

	static Object group(Req r) {
		Group g = byHx(r, r.g(1));
		if (g == null) {
			throw new Fail(5008, "no such group");
		}
		return ok(groupJson(g));
	}

	/** name, description, icon, city, district, huanxin (the IM group id), longitude, latitude. */
	static Object create(Req r) {
		User u = r.mine(1);
		if (r.p("huanxin").isEmpty() || r.p("name").isEmpty()) {
			throw new Fail(4000, "huanxin and name needed");
		}
		if (byHx(r, r.p("huanxin")) != null) {
			throw new Fail(4000, "group exists");
		}
		Group g = new Group();
		g.id = r.store.next("group");
		g.owner = u;
		g.created = Store.today(0);
		for (String k : Store.GROUP_KEYS) {
			g.f.put(k, r.p(k));
		}
		g.lat = parse(r.p("latitude"));
		g.lng = parse(r.p("longitude"));
		r.store.groups.put(g.id, g);
		return ok(groupJson(g));
	}

	private static double parse(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Object delete(Req r) {
		User u = r.mine(1);
		Group g = byHx(r, r.g(2));
		if (g == null) {
			throw new Fail(5008, "no such group");
		}
		if (g.owner.account != u.account) {
			throw new Fail(4003, "not your group");
		}
		r.store.groups.remove(g.id);
		return ok(null);
	}

	static Map<String, Object> barJson(Req r, JsonObject b) {
		String hx = Store.str(b, "bar_huanxin_id");
		return map("bar_huanxin_id", hx, "name", Store.str(b, "name"), "description", Store.str(b, "description"),
				"icon", Store.str(b, "icon"), "maxuser", b.get("maxuser").getAsInt(), "user_count",
				r.store.starMembers.get(hx).size());
	}

	/** Star bars whose name holds ?name=, per_page (20) a page. */
	static Object starBars(Req r) {
		List<Object> found = new ArrayList<Object>();
		for (JsonObject b : r.store.starBars) {
			if (Store.str(b, "name").contains(r.p("name"))) {
				found.add(barJson(r, b));
			}
		}
		return ok(page(found, r.page(), Math.max(1, Store.toInt(r.p("per_page"), 20))));
	}

	static Object join(Req r) {
		User u = r.mine(1);
		JsonObject b = r.store.starBar(r.g(2));
		if (b == null) {
			throw new Fail(5008, "no such star bar");
		}
		Set<Integer> members = r.store.starMembers.get(r.g(2));
		if (!members.contains(u.id) && members.size() >= b.get("maxuser").getAsInt()) {
			throw new Fail(4000, "star bar full");
		}
		members.add(u.id);
		return ok(barJson(r, b));
	}

	static Object myStarBars(Req r) {
		User me = r.auth();
		List<Object> out = new ArrayList<Object>();
		for (JsonObject b : r.store.starBars) {
			if (r.store.starMembers.get(Store.str(b, "bar_huanxin_id")).contains(me.id)) {
				out.add(barJson(r, b));
			}
		}
		return ok(out);
	}
}
