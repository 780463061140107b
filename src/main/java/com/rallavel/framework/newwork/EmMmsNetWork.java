/*
 * Relays chat-connection events from the SDK to registered onContactStatusLinstener objects. One
 * shared instance exists, built by the holder class on the first obtain() call. Listeners join and
 * leave through addContectionListener and removeContectionListener. A connect reaches all of them,
 * while a disconnect is mapped by its error code to one of three callbacks.
 */
package com.rallavel.framework.newwork;

import com.easemob.EMConnectionListener;
import com.rallavel.dating.WJ;
import com.rallavel.framework.log.Logdeal;

import java.util.concurrent.CopyOnWriteArrayList;

public class EmMmsNetWork implements EMConnectionListener {
	private static final String TAG = "EmMmsNetWork";
	/**
	 * The copy-on-write list gives each callback loop a snapshot, so adding or removing a listener
	 * during a callback does not disturb the loop in progress.
	 */
	private CopyOnWriteArrayList<onContactStatusLinstener> mList = new CopyOnWriteArrayList<onContactStatusLinstener>();

	private EmMmsNetWork() {

	}

	public static EmMmsNetWork obtain() {
		return EmMmsNetWorkInner.inner;
	}

	private static class EmMmsNetWorkInner {
		public static EmMmsNetWork inner = new EmMmsNetWork();
	}

	@Override
	public void onConnected() {
		Logdeal.D(TAG, "EmMmsNetWork --> onConnected ");
		if (mList.size() > 0) {
			for (onContactStatusLinstener listener : mList) {
				listener.loninSuc();
			}
		}
	}

	@Override
	public void onDisconnected(int error) {
		Logdeal.D(TAG, "EmMmsNetWork --> onDisconnected " + error);
		if (mList.size() == 0) {
			return;
		}
		// -1023: user removed, -1014: connection conflict
		if (error == -1023) {
			for (onContactStatusLinstener listener : mList) {
				Logdeal.E(TAG,
						"EmMmsNetWork::onDisconnected------EMError.USER_REMOVED---");
				// 显示帐号已经被移除
				if (mList.size() == 1) {
					listener.loginOut();
				}
				if (mList.size() == 2
						&& listener instanceof WJ) {
					listener.loginOut();
					return;
				}
			}
		} else if (error == -1014) {
			Logdeal.E(TAG,
					"EmMmsNetWork::onDisconnected-------EMError.CONNECTION_CONFLICT----");
			for (onContactStatusLinstener listener : mList) {
				// 显示帐号在其他设备登陆
				if (mList.size() == 1) {
					listener.loginOtherPlace();
				}
				if (mList.size() == 2
						&& listener instanceof WJ) {
					listener.loginOtherPlace();
					return;
				}
			}

		} else {
			Logdeal.E(TAG,
					"EmMmsNetWork::onDisconnected------EMError---");
			for (onContactStatusLinstener listener : mList) {
				if (mList.size() == 1) {
					listener.otherNetWork();
				}
				if (mList.size() == 2
						&& listener instanceof WJ) {
					listener.otherNetWork();
					return;
				}

			}
		}

	}

	public void addContectionListener(onContactStatusLinstener listener) {
		mList.add(listener);
	}

	public void removeContectionListener(onContactStatusLinstener listener) {
		mList.remove(listener);
	}
}
