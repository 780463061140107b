package com.sydedex.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.application.InstanceContext;

/**
 * The app's link to the IM service: logout and the new-message notifier. There is one instance,
 * a DemoHXSDKHelperNew.
 */
public class HXSDKHelper {

	private static HXSDKHelper me;
	private final HXNotifier notifier = new HXNotifier();

	protected HXSDKHelper() {
	}

	public static synchronized HXSDKHelper getInstance() {
		if (me == null) {
			me = new DemoHXSDKHelperNew();
		}
		return me;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/** Logs out of the IM service; the callback (may be null) hears onSuccess. */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		InstanceContext.getInstance().setLoginHuanXin(false);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * Tells the user about new messages: a notification, a vibration and the notification tone.
	 */
	public static class HXNotifier {
		private static final int NOTIFY_ID = 341;

		/** Notifies "&lt;sender&gt; 发来一条新消息", opening the app when tapped. */
		public void onNewMsg(EMMessage message) {
			Context context = CommUtils.getContext();
			String text = message.getFrom() + " 发来一条新消息";
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()))
					.setContentText(text)
					.setTicker(text)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true);
			if (intent != null) {
				builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			}
			Notification notification = builder.getNotification();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, notification);
			viberateAndPlayTone(message);
		}

		/** Vibrates and plays the notification tone; the message may be null. */
		public void viberateAndPlayTone(EMMessage message) {
			Context context = CommUtils.getContext();
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
			}
			try {
				Ringtone ringtone = RingtoneManager.getRingtone(context,
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				if (ringtone != null) {
					ringtone.play();
				}
			} catch (Exception e) {
				// a device without a playable tone still gets the vibration
				e.printStackTrace();
			}
		}
	}
}
