// Stand-in for the IM SDK's server and local storage: one in-memory store per process, no network.
package com.easemob.chat;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Accounts, groups (with the operator's star-bar groups) and the logged-in account. What is
 * addressed to an account waits in its pending list and is fired when that account is logged in
 * and a listener of the kind is set.
 * Every access to the maps holds LOCK.
 */
class EMStore {

	static final Object LOCK = new Object();

	static final int ERROR_INVALID_USER = -1001;
	static final int ERROR_NOT_LOGGED_IN = -1002;
	static final int ERROR_GROUP = -1003;
	static final int ERROR_CONTACT = -1004;
	static final int ERROR_SEND = -1005;
	static final int ERROR_CONFLICT = -1014;

	static final Map<String, Account> accounts = new HashMap<String, Account>();
	static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	static String currentUser;
	private static int groupSeq;

	static class Account {
		final String name;
		String password;
		String nick;
		final Set<String> contacts = new LinkedHashSet<String>();
		List<String> blackList = new ArrayList<String>();
		Map<String, EMGroup> localGroups = new LinkedHashMap<String, EMGroup>();
		final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
		final List<Pending> pending = new ArrayList<Pending>();

		Account(String name) {
			this.name = name;
		}

		EMConversation conversation(String id, EMConversation.EMConversationType type) {
			EMConversation c = conversations.get(id);
			if (c == null) {
				c = new EMConversation(id, type);
				conversations.put(id, c);
			}
			return c;
		}
	}

	/** An event waiting for its account. */
	abstract static class Pending {

		/** True when a listener that takes this event is set. */
		abstract boolean ready();

		abstract void fire();
	}

	/** Gets or creates the account. Caller holds LOCK. */
	static Account account(String name) {
		Account a = accounts.get(name);
		if (a == null) {
			a = new Account(name);
			accounts.put(name, a);
		}
		return a;
	}

	/** The logged-in account, or null. Caller holds LOCK. */
	static Account currentOrNull() {
		return currentUser == null ? null : account(currentUser);
	}

	/** The logged-in account. Caller holds LOCK. */
	static Account current() throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException(ERROR_NOT_LOGGED_IN, "not logged in");
		}
		return account(currentUser);
	}

	/** Caller holds LOCK. */
	static EMGroup group(String groupId) throws EaseMobException {
		EMGroup g = groupId == null ? null : groups.get(groupId);
		if (g == null && groupId != null) {
			g = operatorGroup(groupId);
		}
		if (g == null) {
			throw new EaseMobException(ERROR_GROUP, "group not found: " + groupId);
		}
		return g;
	}

	/** The account that made the star bars' groups. */
	static final String OPERATOR = "admin";

	/**
	 * The operator made a public group, open to all, for each star bar of the catalogue (its
	 * bar_huanxin_id), in the catalogue file the backend stand-in reads (system property
	 * backend.data, else stubs/server/data.json). The store holds it from the first time it is asked
	 * for (the store may have been emptied since); an id the catalogue lacks stays unknown.
	 * Caller holds LOCK.
	 */
	private static EMGroup operatorGroup(String groupId) {
		try {
			String path = System.getProperty("backend.data", "stubs/server/data.json");
			JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
					.getAsJsonObject();
			for (JsonElement e : data.getAsJsonArray("star_bars")) {
				JsonObject b = e.getAsJsonObject();
				if (groupId.equals(b.get("bar_huanxin_id").getAsString())) {
					EMGroup g = new EMGroup(groupId, b.get("name").getAsString(), b.get("description").getAsString(),
							OPERATOR, true, false, false, b.get("maxuser").getAsInt());
					groups.put(groupId, g);
					return g;
				}
			}
		} catch (IOException | RuntimeException e) {
			// no catalogue: no operator groups
		}
		return null;
	}

	/** Caller holds LOCK. */
	static String newGroupId() {
		groupSeq++;
		return String.valueOf(System.currentTimeMillis()) + groupSeq;
	}

	/** Queues the event for the account, then fires what the logged-in account can receive. */
	static void deliver(String to, Pending p) {
		synchronized (LOCK) {
			account(to).pending.add(p);
		}
		flush();
	}

	/** Fires, in order, the queued events of the logged-in account that have a listener now. */
	static void flush() {
		List<Pending> ready = new ArrayList<Pending>();
		synchronized (LOCK) {
			if (currentUser == null) {
				return;
			}
			Iterator<Pending> it = account(currentUser).pending.iterator();
			while (it.hasNext()) {
				Pending p = it.next();
				if (p.ready()) {
					ready.add(p);
					it.remove();
				}
			}
		}
		for (Pending p : ready) {
			p.fire();
		}
	}
}
