// Stand-in for the IM SDK's contact manager: friends, invitations and blacklist in the in-memory store.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.easemob.exceptions.EaseMobException;

/**
 * Keeps friends and the blacklist in the in-memory EMStore rather than on a server. addContact and
 * deleteContact queue their events through EMStore.deliver, and Event.ready holds each event back
 * until a contact listener is set. That is why setContactListener calls EMStore.flush right after
 * storing the listener.
 */
public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private volatile EMContactListener contactListener;

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
		EMStore.flush();
	}

	public void removeContactListener() {
		contactListener = null;
	}

	/** Sends a friend invitation; it waits for the user and reaches their onContactInvited. */
	public void addContact(String username, final String reason) throws EaseMobException {
		final String me;
		synchronized (EMStore.LOCK) {
			me = EMStore.current().name;
			if (username == null || username.length() == 0 || username.equals(me)) {
				throw new EaseMobException(EMStore.ERROR_CONTACT, "invalid user name: " + username);
			}
		}
		EMStore.deliver(username, new Event() {
			@Override
			void fire(EMContactListener l) {
				l.onContactInvited(me, reason);
			}
		});
	}

	/** Removes the friendship on both sides; the other user gets onContactDeleted. */
	public void deleteContact(String username) throws EaseMobException {
		final String me;
		synchronized (EMStore.LOCK) {
			EMStore.Account a = EMStore.current();
			me = a.name;
			a.contacts.remove(username);
			EMStore.account(username).contacts.remove(me);
		}
		EMStore.deliver(username, new Event() {
			@Override
			void fire(EMContactListener l) {
				l.onContactDeleted(Collections.singletonList(me));
			}
		});
	}

	public List<String> getContactUserNames() throws EaseMobException {
		synchronized (EMStore.LOCK) {
			return new ArrayList<String>(EMStore.current().contacts);
		}
	}

	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		synchronized (EMStore.LOCK) {
			return new ArrayList<String>(EMStore.current().blackList);
		}
	}

	public void saveBlackList(List<String> blackList) {
		synchronized (EMStore.LOCK) {
			EMStore.Account a = EMStore.currentOrNull();
			if (a != null) {
				a.blackList = new ArrayList<String>(blackList);
			}
		}
	}

	void deliverAgreed(String to, final String username) {
		EMStore.deliver(to, new Event() {
			@Override
			void fire(EMContactListener l) {
				l.onContactAgreed(username);
			}
		});
	}

	void deliverAdded(String to, final List<String> usernames) {
		EMStore.deliver(to, new Event() {
			@Override
			void fire(EMContactListener l) {
				l.onContactAdded(usernames);
			}
		});
	}

	/** A contact event; it waits until a contact listener is set. */
	private abstract class Event extends EMStore.Pending {

		@Override
		boolean ready() {
			return contactListener != null;
		}

		@Override
		void fire() {
			EMContactListener l = contactListener;
			if (l != null) {
				fire(l);
			}
		}

		abstract void fire(EMContactListener l);
	}
}
