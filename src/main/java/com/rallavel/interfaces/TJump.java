/*
 * Single callback, tzhuan, that passes an int position to implementers.
 */
package com.rallavel.interfaces;

public interface TJump {
	/** 通过对应的宇宙界面跳转过去 */
	public void tzhuan(int position);
}
