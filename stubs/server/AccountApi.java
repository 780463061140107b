// Stand-in for the app's backend server: accounts, codes, tokens, profiles, albums, friends, IM-name and 影号 look-ups, privacy, feedback.
package server;

import static server.BackendServer.map;
import static server.BackendServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.Fail;
import server.BackendServer.Req;
import server.Store.Account;
import server.Store.Captcha;
import server.Store.User;

class AccountApi {

	static void register(BackendServer s) {
		s.on("POST", "/api/captcha", AccountApi::sendCode);
		s.on("PUT", "/api/captcha", AccountApi::checkCode);
		s.on("POST", "/api/reset_password/([^/]+)", AccountApi::resetPassword);
		s.on("GET", "/api/token", AccountApi::login);
		s.on("POST", "/api/user", AccountApi::registerAccount);
		s.on("GET", "/api/user/info_by_uid", AccountApi::byUid);
		s.on("GET", "/api/user/(\\d+)/info", AccountApi::profile);
		s.on("PUT", "/api/user/(\\d+)/info", AccountApi::updateProfile);
		s.on("PUT", "/api/album", AccountApi::album);
		s.on("PUT", "/api/user/(\\d+)/password", AccountApi::changePassword);
		s.on("GET", "/api/huanxin/([^/]+)", AccountApi::byHx);
		s.on("GET", "/api/user/(\\d+)/friend", AccountApi::friends);
		s.on("POST", "/api/user/(\\d+)/friend/([^/]+)", AccountApi::addFriend);
		s.on("GET", "/api/user/(\\d+)/personal_config", AccountApi::privacy);
		s.on("PUT", "/api/user/(\\d+)/personal_config", AccountApi::setPrivacy);
		s.on("POST", "/api/user/(\\d+)/feed_back", AccountApi::feedback);
		s.on("POST", "/api/getNearbyUsers", AccountApi::byPhone);
	}

	/** A code for type reset_pwd (the account must exist) or register (the phone must be free); only the log shows it. */
	static Object sendCode(Req r) {
		String phone = r.p("phone_number"), type = r.p("type");
		if (phone.isEmpty()) {
			throw new Fail(4000, "phone_number missing");
		}
		boolean exists = r.store.account(phone, "") != null;
		if ("reset_pwd".equals(type) && !exists) {
			throw new Fail(2011, "no such user");
		}
		if (!"reset_pwd".equals(type) && exists) {
			throw new Fail(2010, "phone already registered");
		}
		Captcha c = new Captcha();
		c.code = r.store.code6();
		c.type = "reset_pwd".equals(type) ? type : "register";
		r.store.captchas.put(phone, c);
		System.out.println("[backend] " + c.type + " code for " + phone + ": " + c.code);
		return ok(null);
	}

	static Object checkCode(Req r) {
		String phone = r.p("phone_number");
		Captcha c = r.store.captchas.get(phone);
		if (c != null && c.type.equals("reset_pwd") && r.store.account(phone, "") == null) {
			throw new Fail(2011, "no such user");
		}
		if (c == null || !c.code.equals(r.p("code"))) {
			throw new Fail(3007, "invalid code");
		}
		c.verified = true;
		return ok(null);
	}

	static Object resetPassword(Req r) {
		String phone = r.g(1), pw = r.p("new_password");
		Account a = r.store.account(phone, "");
		if (a == null) {
			throw new Fail(2004, "no such user");
		}
		Captcha c = r.store.captchas.get(phone);
		if (c == null || !c.verified || !c.type.equals("reset_pwd")) {
			throw new Fail(2009, "code not verified");
		}
		if (pw.length() < 6) {
			throw new Fail(2003, "password too short");
		}
		a.password = pw;
		r.store.captchas.remove(phone);
		return ok(null);
	}

	static Object login(Req r) {
		Account a = r.store.account(r.p("username"), r.p("thirdparty"));
		if (a == null) {
			throw new Fail(2004, "no such user");
		}
		if (!a.password.equals(r.p("password"))) {
			throw new Fail(2003, "wrong password");
		}
		return ok(map("user_id", String.valueOf(a.real.id), "token", a.token));
	}

	/** Third-party sign-up (thirdparty given), or phone sign-up after a verified code (or with the code). */
	static Object registerAccount(Req r) {
		String username = r.p("username"), pw = r.p("password"), third = r.p("thirdparty");
		if (username.isEmpty()) {
			throw new Fail(4000, "username missing");
		}
		if (r.store.account(username, third) != null) {
			throw third.isEmpty() ? new Fail(2010, "phone already registered") : new Fail(2001, "account exists");
		}
		if (third.isEmpty()) {
			Captcha c = r.store.captchas.get(username);
			if (c == null || !c.type.equals("register") || !(c.verified || c.code.equals(r.p("code")))) {
				throw new Fail(2009, "code not verified");
			}
			if (pw.length() < 6) {
				throw new Fail(2003, "password too short");
			}
			r.store.captchas.remove(username);
		}
		Account a = r.store.createAccount(username, pw, third);
		return ok(map("info", map("user_id", String.valueOf(a.real.id), "token", a.token)));
	}

	static Object profile(Req r) {
		User u = r.store.user(r.g(1));
		if (u == null) {
			throw new Fail(4004, "no such user");
		}
		return ok(Store.view(u, r.viewer()));
	}

	static Object updateProfile(Req r) {
		User u = r.mine(1);
		for (String k : Store.PROFILE_KEYS) {
			if (r.has(k)) {
				u.info.put(k, r.p(k));
			}
		}
		return ok(Store.view(u, u));
	}

	/** The album is the photo ids joined by "#". */
	static Object album(Req r) {
		User me = r.auth();
		me.info.put("album", r.p("album"));
		return ok(Store.view(me, me));
	}

	static Object changePassword(Req r) {
		User u = r.mine(1);
		if (!u.account.password.equals(r.p("old_password"))) {
			throw new Fail(2003, "wrong password");
		}
		if (r.p("new_password").length() < 6) {
			throw new Fail(2003, "password too short");
		}
		u.account.password = r.p("new_password");
		return ok(null);
	}

	static Object byHx(Req r) {
		User u = r.store.userByHx(r.g(1));
		if (u == null) {
			throw new Fail(4004, "no such user");
		}
		return ok(map("nickname", u.get("nickname"), "icon", u.get("icon"), "user_id", String.valueOf(u.id)));
	}

	static Object byUid(Req r) {
		User u = r.store.userByUid(r.p("uid"));
		if (u == null) {
			throw new Fail(4004, "no such user");
		}
		User viewer = r.viewer();
		return ok(map("id", String.valueOf(u.id), "nickname", u.get("nickname"), "icon", u.get("icon"), "hx_name",
				u.hxName, "is_friend", viewer != null && viewer.friends.contains(u.id) ? 1 : 0));
	}

	static Object friends(Req r) {
		User u = r.mine(1);
		List<Object> out = new ArrayList<Object>();
		for (int id : u.friends) {
			out.add(Store.view(r.store.users.get(id), u));
		}
		return ok(out);
	}

	/** Makes the user named by IM name (or id) and the caller friends of each other. */
	static Object addFriend(Req r) {
		User me = r.mine(1);
		User other = r.store.userByHx(r.g(2));
		if (other == null) {
			other = r.store.user(r.g(2));
		}
		if (other == null) {
			throw new Fail(4004, "no such user");
		}
		if (other.account == me.account) {
			throw new Fail(4000, "cannot befriend yourself");
		}
		me.friends.add(other.id);
		other.friends.add(me.id);
		List<Object> out = new ArrayList<Object>();
		out.add(map("user_id", other.id, "username", other.get("nickname"), "huanxin", other.hxName, "icon",
				other.get("icon"), "gender", Store.toInt(other.get("gender"), -1)));
		return ok(out);
	}

	static Object privacy(Req r) {
		User u = r.mine(1);
		return ok(map("show_in_nearby", u.showInNearby, "search_by_phone", u.searchByPhone));
	}

	static Object setPrivacy(Req r) {
		User u = r.mine(1);
		if (r.has("show_in_nearby")) {
			u.showInNearby = "0".equals(r.p("show_in_nearby")) ? "0" : "1";
		}
		if (r.has("search_by_phone")) {
			u.searchByPhone = "0".equals(r.p("search_by_phone")) ? "0" : "1";
		}
		return ok(map("show_in_nearby", u.showInNearby, "search_by_phone", u.searchByPhone));
	}

	static Object feedback(Req r) {
		User u = r.mine(1);
		if (r.p("content").isEmpty() && r.p("contact_number").isEmpty()) {
			throw new Fail(4000, "nothing to send");
		}
		Map<String, String> f = new HashMap<String, String>();
		f.put("user_id", String.valueOf(u.id));
		f.put("content", r.p("content"));
		f.put("contact_number", r.p("contact_number"));
		f.put("created", Store.now());
		r.store.feedback.add(f);
		return ok(null);
	}

	/** Users who let others find them by this phone number ({"number": ...}); the rows are under "isv". */
	static Object byPhone(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (User u : r.store.users.values()) {
			if (!r.p("number").isEmpty() && u.get("phone_number").equals(r.p("number"))
					&& "1".equals(u.searchByPhone)) {
				out.add(map("id", String.valueOf(u.id), "nickname", u.get("nickname"), "icon", u.get("icon"),
						"hx_name", u.hxName));
			}
		}
		Map<String, Object> reply = ok(out);
		reply.put("isv", out);
		return reply;
	}
}
