// Stand-in for the IM SDK's chat room; the in-memory store holds no chat rooms.
package com.easemob.chat;

public class EMChatRoom {

	private final String name;

	EMChatRoom(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
