// Stand-in for the IM SDK's message event listener.
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
