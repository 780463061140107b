// Stand-in for the IM SDK's conversation: the messages with one user or group, and the unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String userName;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String userName, EMConversationType type) {
		this.userName = userName;
		this.type = type;
	}

	/** The other user's name, or the group id. */
	public String getUserName() {
		return userName;
	}

	public EMConversationType getType() {
		return type;
	}

	/** Adds the message once (by id); a received message counts as unread. */
	public synchronized void addMessage(EMMessage message) {
		for (EMMessage m : messages) {
			if (m.getMsgId().equals(message.getMsgId())) {
				return;
			}
		}
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
	}

	/** A copy of the messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	synchronized EMMessage getMessage(String msgId) {
		for (EMMessage m : messages) {
			if (m.getMsgId().equals(msgId)) {
				return m;
			}
		}
		return null;
	}
}
