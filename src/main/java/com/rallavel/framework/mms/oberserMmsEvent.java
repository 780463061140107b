/*
 * Registration side of the event hub: add listeners, remove by reference or position.
 */
package com.rallavel.framework.mms;

public interface oberserMmsEvent {

	void addEventListener(IMmsEventListener mmsEvent);

	void delEventListener(IMmsEventListener mmsEvent);

	void delEventListener(int index);

}
