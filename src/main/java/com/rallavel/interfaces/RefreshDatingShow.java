/*
 * Single callback, refresh_dts, with no arguments for implementers to run.
 */
package com.rallavel.interfaces;

public interface RefreshDatingShow {
	/** 刷新街球回调 */
	public void refresh_dts();
}
