// Stand-in for the IM SDK's new-message notifier: posts a plain notification, makes no sound.
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts each message as a plain Android notification under one fixed id, so a new notification
 * replaces the previous one. On API 26 and up it first creates its channel, and on API 23 and up
 * it makes the launch PendingIntent immutable.
 */
public class EMNotifier {

	private static final int NOTIFY_ID = 341;
	private static final String CHANNEL_ID = "im_messages";

	private static EMNotifier instance;

	private final Context context;

	private EMNotifier(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized EMNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new EMNotifier(context);
		}
		return instance;
	}

	/** Notifies the unread count of the logged-in account. */
	public void notifyOnNewMsg() {
		post(EMChatManager.getInstance().getUnreadMsgsCount() + "条新消息");
	}

	/** Notifies a received message: sender and text. */
	public void onNewMsg(EMMessage message) {
		if (message == null || message.direct != EMMessage.Direct.RECEIVE) {
			return;
		}
		post(message.getFrom() + ": " + message.getBody());
	}

	/** The stand-in plays nothing and does not vibrate. */
	public void viberateAndPlayTone(EMMessage message) {
	}

	private void post(String text) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		CharSequence title = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
		builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(text)
				.setTicker(text).setWhen(System.currentTimeMillis()).setAutoCancel(true);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= 23) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, launch, flags));
		}
		nm.notify(NOTIFY_ID, builder.build());
	}
}
