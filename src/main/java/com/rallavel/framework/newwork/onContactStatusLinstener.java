/*
 * Callbacks EmMmsNetWork invokes: loninSuc on connect, the rest on disconnect.
 */
package com.rallavel.framework.newwork;

public interface onContactStatusLinstener {

	public void loninSuc();

	public void loginOut();

	public void loginOtherPlace();

	public void otherNetWork();
}
