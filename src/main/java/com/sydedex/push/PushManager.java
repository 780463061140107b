package com.sydedex.push;

import com.rallavel.framework.log.LogSaver;

/**
 * Receives the notices that the "admin" account pushes (MmsEmEventIntercept shows and broadcasts
 * them); each notice is written to the app log.
 */
public class PushManager {

	private static final PushManager instance = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	public void notifyPush(String msg) {
		LogSaver.writeString("push: " + msg);
	}
}
