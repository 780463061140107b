/*
 * Turns chat SDK notifier events into calls on registered listeners, holding messages back while
 * nobody listens. Messages from "admin" go to a system notification and a broadcast instead. The
 * first listener to join after messages were held receives them through eventAddMessage. One
 * shared instance is reached through obtain.
 */
package com.rallavel.framework.mms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.sydedex.push.PushManager;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.log.LogSaver;
import com.rallavel.framework.log.Logdeal;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide hub that receives chat SDK events and fans them out to registered listeners.
 * Messages are kept aside while no listener is registered, and handed to the next one that registers.
 */
public class MmsEmEventIntercept implements oberserMmsEvent, EMEventListener {
	private static final String TAG = "MmsEmEventIntercept";
	/**
	 * Private so the only instance is the one built by the holder class below.
	 */
	private MmsEmEventIntercept() {
		mList = new CopyOnWriteArrayList<IMmsEventListener>();
	}

	public static MmsEmEventIntercept obtain() {
		return MmsEmEventManagerInner.inner;
	}

	/**
	 * Holder idiom: the instance is created when obtain first touches this class, and JVM class
	 * initialisation makes that happen once.
	 */
	private static class MmsEmEventManagerInner {
		public static MmsEmEventIntercept inner = new MmsEmEventIntercept();
	}

	/**
	 * Copy-on-write, so onEvent can iterate while listeners are added or removed.
	 */
	private CopyOnWriteArrayList<IMmsEventListener> mList;

	/**
	 * Messages that arrived while mList was empty; drained and cleared by the next
	 * addEventListener.
	 */
	private ArrayList<EMMessage> mBufferMsg = new ArrayList<EMMessage>();

	@Override
	public void addEventListener(IMmsEventListener mmsEvent) {
		mList.add(mmsEvent);
		// Replays held messages in arrival order to this new listener only; clearing afterwards
		// means later listeners never see them.
		for (EMMessage msg : mBufferMsg) {
			mmsEvent.eventAddMessage(msg);
		}
		mBufferMsg.clear();
		Logdeal.D(TAG, "MmsEmEventIntercept --> addEventListener " + mList.size() + " " + mmsEvent);
	}

	@Override
	public void delEventListener(IMmsEventListener mmsEvent) {
		Logdeal.D(TAG, "MmsEmEventIntercept --> delEventListener " + mList.size() + " " + mmsEvent);
		mList.remove(mmsEvent);
	}

	@Override
	public void delEventListener(int index) {
		Logdeal.D(TAG, "MmsEmEventIntercept --> index " + mList.size() + " " + index);
		// An index at or past the size is ignored instead of removed.
		if (index < mList.size()) {
			mList.remove(index);
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event1) {
		// The event data is cast to a message for every event type, because each handled case may
		// buffer it.
		EMMessage msg =  (EMMessage) event1.getData();
		Logdeal.E(TAG, "MmsEmEventIntercept::onEvent----" + event1.getEvent().toString() +" " +event1.getEvent().ordinal ());
		LogSaver.writeString(event1.getEvent().toString ());
		switch (event1.getEvent()) {
			case EventNewMessage: {
				Logdeal.E(TAG, "MmsEmEventIntercept::onEvent----" + msg.getBody ().toString()+" "+ msg.getTo()+ " from "+msg.getFrom());

				// Admin messages go only to the notification and the broadcast, never to listeners
				// or the buffer.
				if (ADMIN.equals(msg.getFrom())) {
					String body = msg.getBody().toString();
					showNotification(body);
					sendBroadcast(body, CommUtils.getContext());
					break;
				}
				if (mList.size() == 0) {
					Logdeal.E(TAG, "MmsEmEventIntercept::onEvent---mList == 0  to add buf-");
					mBufferMsg.add(msg);
				} else {
					for (IMmsEventListener _mmsEvent : mList) {
						_mmsEvent.eventAddMessage(msg);
					}
				}
				break;
			}
			case EventOfflineMessage: {
				// When held, only the message is kept, so it is later replayed through
				// eventAddMessage rather than eventOfflineMessage.
				if (mList.size() == 0) {
					Logdeal.D(TAG, "mList == 0  to add buf");
					mBufferMsg.add(msg);
				} else {
					for (IMmsEventListener _mmsEvent : mList) {
						_mmsEvent.eventOfflineMessage(event1);
					}
				}
				break;
			}
			case EventConversationListChanged: {
				if (mList.size() == 0) {
					Logdeal.D(TAG, "mList == 0  to add buf");
					mBufferMsg.add(msg);
				} else {
					for (IMmsEventListener _mmsEvent : mList) {
						// ConversationListVirtual
						_mmsEvent.eventConversationListChanged(msg);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	private final String ADMIN = "admin";
	protected NotificationManager notificationManager = null;
	/**
	 * Every notification and its PendingIntent use id 18, so each new one replaces the last
	 * instead of stacking.
	 */
	protected static int notifyID = 18;

	/**
	 * Does nothing without a context. The title is the app label, and tapping opens the app's
	 * launch activity; any exception is printed and the notification is dropped.
	 */
	public void sendNotification(String notifyText) {
		Context mContext = CommUtils.getContext();
		if(mContext != null){
			if(notificationManager == null) {
				notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			try{
				PackageManager pm = mContext.getPackageManager();
				String appname = (String)pm.getApplicationLabel(mContext.getApplicationInfo());
				String contentTitle = appname;
				String packageName =  mContext.getApplicationInfo().packageName;
				Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(mContext)
								.setSmallIcon(mContext.getApplicationInfo().icon)
								.setSound(defaultUri)
								.setWhen(System.currentTimeMillis())
								.setAutoCancel(true);

				Intent msgIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
				PendingIntent ii = PendingIntent.getActivity(mContext, notifyID, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentTitle(contentTitle);
				mBuilder.setTicker(notifyText);
				mBuilder.setContentText(notifyText);
				mBuilder.setContentIntent(ii);
				Notification notification1 = mBuilder.build();
				notificationManager.notify(notifyID, notification1);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	private void showNotification(String msg) {
		sendNotification(msg);
	}

	private static final String KINGMVPUSH = "com.rallavel.push.msg";
	/**
	 * Only receivers holding this permission get the broadcast.
	 */
	private static final String RECEIVEPERMISSION = "com.rallavel.push.permission";

	private void sendBroadcast(String msg, Context mContext) {
		// The push manager is notified even when the context is null; only the broadcast needs a
		// context.
		PushManager.getInstance().notifyPush(msg);
		Intent intent = new Intent();
		intent.setAction(KINGMVPUSH);
		intent.putExtra("msg", msg);
		if (mContext != null) {
			mContext.sendBroadcast(intent, RECEIVEPERMISSION);
		}
	}
}
