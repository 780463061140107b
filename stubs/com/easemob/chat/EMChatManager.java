// Stand-in for the IM SDK's chat manager: in-memory, one store per process, no network.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMGroupChangeListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	/** Each listener once, with the event types it takes. Guarded by EMStore.LOCK. */
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private final CopyOnWriteArrayList<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final CopyOnWriteArrayList<EMGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * A new name creates the account with the password given; after that only that password logs
	 * in (else onError). Runs on a new thread: connection listeners get onConnected, what waits for
	 * the account is delivered, then the callback gets onSuccess. Another logged-in account is logged
	 * out.
	 */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (username == null || username.length() == 0 || password == null || password.length() == 0) {
					callback.onError(EMStore.ERROR_INVALID_USER, "user name or password is empty");
					return;
				}
				synchronized (EMStore.LOCK) {
					EMStore.Account a = EMStore.account(username);
					if (a.password == null) {
						a.password = password;
					}
					if (!a.password.equals(password)) {
						callback.onError(EMStore.ERROR_INVALID_USER, "wrong password");
						return;
					}
					EMStore.currentUser = username;
				}
				for (EMConnectionListener l : connectionListeners) {
					l.onConnected();
				}
				EMStore.flush();
				callback.onSuccess();
			}
		}).start();
	}

	public void logout() {
		synchronized (EMStore.LOCK) {
			EMStore.currentUser = null;
		}
	}

	/** Logs out, then calls onSuccess on the calling thread. */
	public void logout(EMCallBack callback) {
		logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * The account logs in on another device: if it is the one logged in here, it is logged out and
	 * the connection listeners get onDisconnected(-1014), the connection conflict.
	 */
	public void loginOnOtherDevice(String username) {
		synchronized (EMStore.LOCK) {
			if (username == null || !username.equals(EMStore.currentUser)) {
				return;
			}
			EMStore.currentUser = null;
		}
		for (EMConnectionListener l : connectionListeners) {
			l.onDisconnected(EMStore.ERROR_CONFLICT);
		}
	}

	public String getCurrentUser() {
		synchronized (EMStore.LOCK) {
			return EMStore.currentUser;
		}
	}

	/** Conversations are always in memory; nothing to load. */
	public void loadAllConversations() {
	}

	/** Sets the logged-in account's nickname; false when nobody is logged in. */
	public boolean updateCurrentUserNick(String nick) {
		synchronized (EMStore.LOCK) {
			EMStore.Account a = EMStore.currentOrNull();
			if (a == null) {
				return false;
			}
			a.nick = nick;
			return true;
		}
	}

	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] types) {
		synchronized (EMStore.LOCK) {
			eventListeners.put(listener, Arrays.asList(types));
		}
		EMStore.flush();
	}

	public void unregisterEventListener(EMEventListener listener) {
		synchronized (EMStore.LOCK) {
			eventListeners.remove(listener);
		}
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.addIfAbsent(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public void addGroupChangeListener(EMGroupChangeListener listener) {
		groupChangeListeners.addIfAbsent(listener);
		EMStore.flush();
	}

	public void removeGroupChangeListener(EMGroupChangeListener listener) {
		groupChangeListeners.remove(listener);
	}

	List<EMGroupChangeListener> getGroupChangeListeners() {
		return groupChangeListeners;
	}

	/** The listeners registered for the event type. */
	private List<EMEventListener> listenersFor(EMNotifierEvent.Event type) {
		List<EMEventListener> result = new ArrayList<EMEventListener>();
		synchronized (EMStore.LOCK) {
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : eventListeners.entrySet()) {
				if (e.getValue().contains(type)) {
					result.add(e.getKey());
				}
			}
		}
		return result;
	}

	/** Queues a new-message event for the account. */
	private void deliverMessage(String to, final EMMessage message) {
		EMStore.deliver(to, new EMStore.Pending() {
			@Override
			boolean ready() {
				return !listenersFor(EMNotifierEvent.Event.EventNewMessage).isEmpty();
			}

			@Override
			void fire() {
				EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
				for (EMEventListener l : listenersFor(EMNotifierEvent.Event.EventNewMessage)) {
					l.onEvent(event);
				}
			}
		});
	}

	private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
		if (chatType == EMMessage.ChatType.GroupChat) {
			return EMConversation.EMConversationType.GroupChat;
		}
		if (chatType == EMMessage.ChatType.ChatRoom) {
			return EMConversation.EMConversationType.ChatRoom;
		}
		return EMConversation.EMConversationType.Chat;
	}

	/** Gets or creates the conversation; a group id gives a group conversation. */
	public EMConversation getConversation(String username) {
		synchronized (EMStore.LOCK) {
			return getConversationByType(username, EMStore.groups.containsKey(username)
					? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
		}
	}

	/** Gets or creates the logged-in account's conversation; logged out, a conversation kept nowhere. */
	public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
		synchronized (EMStore.LOCK) {
			EMStore.Account a = EMStore.currentOrNull();
			if (a == null) {
				return new EMConversation(username, type);
			}
			return a.conversation(username, type);
		}
	}

	/** The logged-in account's conversations by user name or group id (a copy). */
	public Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> result = new Hashtable<String, EMConversation>();
		synchronized (EMStore.LOCK) {
			EMStore.Account a = EMStore.currentOrNull();
			if (a != null) {
				result.putAll(a.conversations);
			}
		}
		return result;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : getAllConversations().values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	/** The logged-in account's message with this id, or null. */
	public EMMessage getMessage(String msgId) {
		for (EMConversation c : getAllConversations().values()) {
			EMMessage m = c.getMessage(msgId);
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Sends on the calling thread: the message goes into the sender's conversation with its
	 * receipt (or group), a copy goes into each receiver's conversation and waits there as a
	 * new-message event; then the callback is called.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		List<String> receivers = new ArrayList<String>();
		List<EMMessage> copies = new ArrayList<EMMessage>();
		String error = null;
		synchronized (EMStore.LOCK) {
			EMStore.Account me = EMStore.currentOrNull();
			String to = message.getTo();
			if (me == null) {
				error = "not logged in";
			} else if (to == null || to.length() == 0) {
				error = "no receipt";
			} else {
				EMConversation.EMConversationType type = typeOf(message.getChatType());
				message.setFrom(me.name);
				message.direct = EMMessage.Direct.SEND;
				me.conversation(to, type).addMessage(message);
				if (type == EMConversation.EMConversationType.GroupChat) {
					EMGroup g = EMStore.groups.get(to);
					if (g == null || !g.members.contains(me.name)) {
						error = "not a member of group " + to;
					} else {
						receivers.addAll(g.members);
					}
				} else if (type == EMConversation.EMConversationType.Chat) {
					receivers.add(to);
				}
				receivers.remove(me.name);
				if (error == null) {
					for (String r : receivers) {
						EMMessage copy = message.copyForReceiver();
						String convId = type == EMConversation.EMConversationType.Chat ? me.name : to;
						EMStore.account(r).conversation(convId, type).addMessage(copy);
						copies.add(copy);
					}
				}
			}
			message.status = error == null ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
		}
		if (error != null) {
			callback.onError(EMStore.ERROR_SEND, error);
			return;
		}
		for (int i = 0; i < receivers.size(); i++) {
			deliverMessage(receivers.get(i), copies.get(i));
		}
		callback.onSuccess();
	}

	/**
	 * Stores the message in the logged-in account's conversation: a received single-chat message
	 * under its sender, any other under its receipt. No event is fired.
	 */
	public void saveMessage(EMMessage message) {
		synchronized (EMStore.LOCK) {
			EMStore.Account a = EMStore.currentOrNull();
			if (a == null) {
				return;
			}
			String id = message.direct == EMMessage.Direct.RECEIVE && message.getChatType() == EMMessage.ChatType.Chat
					? message.getFrom() : message.getTo();
			a.conversation(id, typeOf(message.getChatType())).addMessage(message);
		}
	}

	/** Marks the sender's copy of the message as read by the logged-in user. */
	public void ackMessageRead(String from, String msgId) throws EaseMobException {
		synchronized (EMStore.LOCK) {
			EMStore.Account me = EMStore.current();
			EMConversation c = EMStore.account(from).conversations.get(me.name);
			EMMessage m = c == null ? null : c.getMessage(msgId);
			if (m != null) {
				m.isAcked = true;
			}
		}
	}

	/** Attachments stay on this device in the stand-in, so there is nothing to fetch. */
	public void asyncFetchMessage(EMMessage message) {
	}

	public EMGroup getGroup(String groupId) {
		return EMGroupManager.getInstance().getGroup(groupId);
	}

	/** The store holds no chat rooms. */
	public EMChatRoom getChatRoom(String roomId) {
		return null;
	}

	/**
	 * Accepts a friend invitation: both become contacts; the inviter is told (agreed, added) and
	 * the logged-in user gets the inviter added.
	 */
	public void acceptInvitation(String username) throws EaseMobException {
		final String me;
		synchronized (EMStore.LOCK) {
			EMStore.Account a = EMStore.current();
			if (username == null || username.length() == 0 || username.equals(a.name)) {
				throw new EaseMobException(EMStore.ERROR_CONTACT, "invalid user name: " + username);
			}
			me = a.name;
			a.contacts.add(username);
			EMStore.account(username).contacts.add(me);
		}
		EMContactManager cm = EMContactManager.getInstance();
		cm.deliverAgreed(username, me);
		cm.deliverAdded(username, Collections.singletonList(me));
		cm.deliverAdded(me, Collections.singletonList(username));
	}
}
