/*
 * A background service that sends chat text messages, offers a binder and can post a status-bar
 * notification. onBind hands out an AIDL stub whose only call returns the current time. The first
 * onStart registers a receiver for SEND_MESSAGE and ROLE_SWITCHED. SEND_MESSAGE builds an Easemob
 * text message and sends it, and ROLE_SWITCHED calls checkConnection. onStart also schedules one
 * repeating timer task, which calls checkConnection while connection is null and a current user
 * exists. onDestroy disconnects any connection, cancels the timer and unregisters the receiver.
 */
package com.rallavel.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.format.Time;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.MessageServiceAIDL;
import com.rallavel.dating.R;
import com.rallavel.framework.application.App;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.XMPPConnection;

@SuppressLint("NewApi")
public class MessageService extends Service {

	public static final String ROLE_SWITCHED = "com.rallavel.ROLE_SWITCHED";
	public static final String HAVE_NEW_MESSAGE = "com.rallavel.HAVE_NEW_MESSAGE";
	public static final String SEND_MESSAGE = "com.rallavel.SEND_MESSAGE";

	private static final String TAG = "MessageService";
	// 声明一个广播接收器
	private BroadcastReceiver broadcastReceiver;
	private XMPPConnection connection;

	// 通知栏消息
	private NotificationManager nm = null;
	private PendingIntent contentIntent = null;
	/**
	 * Every notify call uses this same id, so a new notification replaces the one already shown
	 * instead of adding another.
	 */
	private final int NOTIFICATION_BASE_NUMBER = 110;

	private Notification.Builder builder = null;
	private Notification notification = null;
	private Timer timer = new Timer();
	/**
	 * Non-null once the task is scheduled. onStart checks it so that repeated start calls never
	 * schedule a second task on the shared timer.
	 */
	private TimerTask checkConnection;
	/**
	 * Holds the conversation of the most recent SEND_MESSAGE broadcast and is overwritten on each
	 * send.
	 */
	private EMConversation conversation;

	/**
	 * The object onBind returns. Its getSystemTime differs from the service's own getSystemTime
	 * only by the appended suffix.
	 */
	private MessageServiceAIDL.Stub aBinder = new MessageServiceAIDL.Stub() {
		@Override
		public String getSystemTime() throws RemoteException {
			Time t = new Time();
			t.setToNow();
			return t.toString() + " ------>aidl";
		}
	};

	@Override
	public IBinder onBind(final Intent intent) {
		return aBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("MessageService", "start onStart~~~");
		// onStart runs on every start request. Without this check, each request would register
		// another receiver.
		if (broadcastReceiver == null) {
			regReceiver();
		}
		if (checkConnection != null) {
			return;
		}
		checkConnection = new TimerTask() {

			@Override
			public void run() {
				UserInfoBean curUser = App.getInstance().getCurUser();
				if (connection == null && curUser != null) {
					checkConnection();
				}
			}
		};
		// The first run is immediate (delay 0), then the task repeats every 5000 ms until
		// onDestroy cancels the timer.
		timer.schedule(checkConnection, 0, 5000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disconnect errors are swallowed, so the timer and receiver are still released below.
		try {
			if (connection != null) {
				connection.disconnect();
			}
		} catch (Exception e) {

		}
		timer.cancel();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	/**
	 * The timer task and the ROLE_SWITCHED branch of the receiver both call this.
	 */
	public void checkConnection() {
		App.getInstance().getCurUser();
	}

	/**
	 * Gives callers in the same process the service instance itself; onBind does not return this
	 * type.
	 */
	public class MyBinder extends Binder {

		MessageService getService() {
			return MessageService.this;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e("MessageService", "start onUnbind~~~");
		return super.onUnbind(intent);
	}

	public String getSystemTime() {
		Time t = new Time();
		t.setToNow();
		return t.toString();
	}

	// 消息通知栏
	/**
	 * 定义通知栏展现的内容信息
	 * 
	 * @param ticker
	 * @param title
	 * @param content
	 */
	public void notifyMessage(String ticker, String title, String content) {

		int currentapiVersion = Build.VERSION.SDK_INT;
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义通知栏展现的内容信息
		Intent notificationIntent = new Intent(
				"android.intent.action.SINGLE_INSTANCE_MAIN");
		// Request code 0 and no flags: every call describes the same PendingIntent for this
		// action, so each notification opens the same target.
		contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent, 0);
		
		
		// This local shadows the field of the same name; the notify call at the end goes through
		// this local instance.
		NotificationManager nm = (NotificationManager)  
                getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);  
		
		getApplicationContext().getResources();

		// 通过Notification.Builder来创建通知，注意API Level
		builder = new Notification.Builder(
				getApplicationContext());
		// In the vibrate pattern, off and on durations in milliseconds alternate. Auto-cancel
		// removes the notification once it is tapped.
		builder.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(ticker)
				.setWhen(System.currentTimeMillis())
				.setVibrate(new long[] { 100, 250, 100, 250, 100, 250 })
				.setAutoCancel(true).setContentTitle(title)
				.setContentText(content);

		// build() needs API 16 and getNotification() API 11. Below 11, a bare Notification is
		// used, without the builder's title, text, icon or intent.
		if (currentapiVersion >= 16) {
			// 大于16，使用jellybean的通知栏消息
			notification = builder.build();
		} else if (currentapiVersion >= 11) {
			// 3.0 -- 4.0.x
			notification = builder.getNotification();
		} else {
			// 低于3.0
			notification = new Notification();
		}

		// This assignment replaces the whole defaults bitmask, so only the default sound is
		// requested.
		notification.defaults = Notification.DEFAULT_SOUND;
		nm.notify(NOTIFICATION_BASE_NUMBER, notification);
	}

	private void regReceiver() {
		IntentFilter intentFilter = null;
		try {

			// A single filter covers both actions, and onReceive branches on the action string.
			intentFilter = new IntentFilter(SEND_MESSAGE);
			intentFilter.addAction(ROLE_SWITCHED);
			broadcastReceiver = new BroadcastReceiver() {

				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (SEND_MESSAGE.equals(action)) {
                        
						
						// The sender of the broadcast supplies the recipient username in "sendTo"
						// and the text in "msg".
						String to = intent.getStringExtra("sendTo");
						String msgContent = intent.getStringExtra("msg");

						// 创建一条文本消息
						EMMessage message = EMMessage
								.createSendMessage(EMMessage.Type.TXT);
						 
						// 设置消息body
						TextMessageBody txtBody = new TextMessageBody(
								msgContent);  
						 
						message.addBody(txtBody);
						// 设置要发给谁,用户username
						message.setReceipt(to);
						// 把消息加入到此会话对象中
						conversation = EMChatManager.getInstance()
								.getConversationByType(to,
										EMConversation.EMConversationType.Chat);
						conversation.addMessage(message);
						// 发送消息
						EMChatManager.getInstance().sendMessage(message,
								new EMCallBack() {

									@Override
									public void onSuccess() {
										System.out.println("\u951f\u65a4\u62f7\u951f\u9175\u6210\u7678\u62f7\u951f\u65a4\u62f7");
									}

									@Override
									public void onProgress(int progress,
											String status) {
										    
										
									}
									
									@Override
									public void onError(int code,
											String error) {
										System.out
												.println("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u6770\uff4f\u62f7");
									}
								});
					}
					else if (ROLE_SWITCHED.equals(action)) {
						// Runs checkConnection at once, without the null-connection and
						// current-user checks the timer task applies.
						checkConnection();
					}
				}
			}; 
			// Only senders holding the app's signature permission reach it.
			this.registerReceiver(broadcastReceiver, intentFilter, "com.rallavel.push.permission", null);
		} catch (Exception e) {
			// A failure here is printed and swallowed, and onStart then goes on to schedule the
			// timer anyway.
			e.printStackTrace();
		}
	}
}
