/*
 * Receiver of the add, update and delete events that DatabaseHub dispatches.
 */
package com.android.event.database;

public interface DatabaseListener {
	public void addData(Object dao);
	public void udpateData(Object dao);
	public void delData(Object dao);
}
