// Stand-in for the IM SDK's connection listener (connected / disconnected with an error code).
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
