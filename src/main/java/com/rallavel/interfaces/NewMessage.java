/*
 * Single callback, uishow, with no arguments for implementers to act on.
 */
package com.rallavel.interfaces;

public interface NewMessage {
	public void uishow();
}
