// Stand-in for the IM SDK's chat message: in-memory, no network.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.easemob.exceptions.EaseMobException;

/**
 * Lives only in memory: msgId is a fresh random UUID and msgTime is the creation time, and nothing
 * is sent over a network. copyForReceiver builds the receiving side's copy, which keeps the same
 * id and time, shares the same body object and copies the attributes map. An attribute that is
 * missing or of another type makes the getters throw EaseMobException.
 */
public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked;

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private String msgId = UUID.randomUUID().toString();
	private long msgTime = System.currentTimeMillis();
	private MessageBody body;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	/** A message the logged-in user sends; from is the logged-in user. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage m = new EMMessage(type, Direct.SEND);
		m.from = EMChatManager.getInstance().getCurrentUser();
		return m;
	}

	public static EMMessage createReceiveMessage(Type type) {
		EMMessage m = new EMMessage(type, Direct.RECEIVE);
		m.status = Status.SUCCESS;
		m.to = EMChatManager.getInstance().getCurrentUser();
		return m;
	}

	/** The copy that lands in a receiver's conversation: same id, time, body and attributes. */
	EMMessage copyForReceiver() {
		EMMessage m = new EMMessage(type, Direct.RECEIVE);
		m.status = Status.SUCCESS;
		m.chatType = chatType;
		m.from = from;
		m.to = to;
		m.msgId = msgId;
		m.msgTime = msgTime;
		m.body = body;
		synchronized (attributes) {
			m.attributes.putAll(attributes);
		}
		return m;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** Sets the user name (or group id) the message goes to. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAttribute(String name, String value) {
		synchronized (attributes) {
			attributes.put(name, value);
		}
	}

	public void setAttribute(String name, boolean value) {
		synchronized (attributes) {
			attributes.put(name, Boolean.valueOf(value));
		}
	}

	public boolean getBooleanAttribute(String name) throws EaseMobException {
		Object v;
		synchronized (attributes) {
			v = attributes.get(name);
		}
		if (!(v instanceof Boolean)) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		return ((Boolean) v).booleanValue();
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		try {
			return getBooleanAttribute(name);
		} catch (EaseMobException e) {
			return defaultValue;
		}
	}

	public String getStringAttribute(String name) throws EaseMobException {
		Object v;
		synchronized (attributes) {
			v = attributes.get(name);
		}
		if (!(v instanceof String)) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		return (String) v;
	}
}
