package com.rallavel.framework.application;

import android.content.Context;

import com.rallavel.dating.R;

/**
 * Process-wide login state (app server and IM service) and the application context.
 */
public class InstanceContext {

	private static final InstanceContext instance = new InstanceContext();

	private boolean loginRallavel;
	private boolean loginHuanXin;

	private InstanceContext() {
	}

	public static InstanceContext getInstance() {
		return instance;
	}

	/** The application context, taken from the running App. */
	public Context getContext() {
		return App.getInstance().getApplicationContext();
	}

	/** Base URL of the app server. */
	public String getHost() {
		return getContext().getString(R.string.http_server);
	}

	public boolean isLoginRallavel() {
		return loginRallavel;
	}

	public void setLoginRallavel(boolean loginRallavel) {
		this.loginRallavel = loginRallavel;
	}

	public boolean isLoginHuanXin() {
		return loginHuanXin;
	}

	public void setLoginHuanXin(boolean loginHuanXin) {
		this.loginHuanXin = loginHuanXin;
	}
}
