// Stand-in for the IM SDK's entry object: login state of the in-memory store.
package com.easemob.chat;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private EMChat() {
	}

	public static EMChat getInstance() {
		return instance;
	}

	/** Events already wait until an account is logged in and a listener is set; nothing to do. */
	public void setAppInited() {
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
