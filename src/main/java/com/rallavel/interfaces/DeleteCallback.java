/*
 * Callback taking a deleted entry's position and a position to refresh.
 */
package com.rallavel.interfaces;

public interface DeleteCallback {
	/** 跳转的时候刷新列表 */
	public void delete(int positon ,int refreshPosiotn);
}
