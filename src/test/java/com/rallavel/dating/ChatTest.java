/*
 * Exercises the messaging side of the app end to end: accounts A and B sign in in turn through
 * LoginActivity against the server that AppTestCase starts, exchange text, pictures and video
 * through ChatActivity, and each test checks what the other side sees once it signs back in. Main
 * screens made by main() go into the shared mains list and are torn down after each test, so their
 * listeners stop hearing later events. The row, text and started helpers read adapter views and
 * pull started intents until the wanted screen appears. Order matters throughout: a message is
 * sent as one user, then signIn switches user before anything is read back.
 */
package com.rallavel.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.activity.ImageGridActivity;
import com.rallavel.dating.activity.LoginActivity;
import com.rallavel.dating.activity.ShowBigImage;
import com.rallavel.framework.application.App;
import com.rallavel.framework.mms.MmsEmEventIntercept;
import com.rallavel.service.MessageService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Messages tab, chat, the badge / notification / admin notice, MessageService, pictures and video. */
public class ChatTest extends AppTestCase {

	/**
	 * Phone numbers of the two accounts and the password both use; ContactTest imports them too.
	 */
	static final String A = "13800000001", B = "13800000002", PW = "secret1";

	/**
	 * Static so that ContactTest's own teardown can reach the same controllers; each entry comes
	 * from main() and stays until the list is cleared.
	 */
	static final List<ActivityController<WJ>> mains = new ArrayList<>();

	/** Shows the main screen as the launcher path does; closed after the test. */
	static WJ main() {
		// setup() runs create, start and resume, so the screen is live and listening before it is
		// returned.
		ActivityController<WJ> c = Robolectric.buildActivity(WJ.class).setup();
		mains.add(c);
		return c.get();
	}

	/** Closes the main screens a test showed, so their listeners do not hear the next test. */
	@After
	public void closeMain() {
		for (ActivityController<WJ> c : mains) {
			// Drives each screen all the way to destroy so that it unregisters before the next
			// test starts.
			c.pause().stop().destroy();
		}
		mains.clear();
	}

	/** Signs in again, through LoginActivity, as an account made earlier by logIn. */
	static void signIn(String phone, String password) {
		// No account is created here, so the phone number must already belong to an account made
		// by logIn earlier in the same test.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edLoginDatingNo)).setText(phone);
		((EditText) login.findViewById(R.id.edLoginPasswd)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		// The wait checks the phone number rather than only a non-null user, because the previous
		// user is still set while accounts are switched and a null check would pass at once.
		waitFor(() -> login.isFinishing() && phone.equals(App.getInstance().getCurUser().getPhone_number()));
	}

	/** The IM name of the signed-in user. */
	static String hx() {
		// The IM username, not the phone number, is what chat intents, conversations and group
		// members are keyed by.
		return App.getInstance().getCurUser().getHuanxin().getUsername();
	}

	static String text(View root, int id) {
		// Reads root itself when it carries the id and otherwise searches its children; the view
		// found must be a TextView or the cast fails.
		return ((TextView) (root.getId() == id ? root : root.findViewById(id))).getText().toString();
	}

	/** The view of row i of the list, as its adapter makes it. */
	static View row(ListView list, int i) {
		// Asks the adapter for a fresh row with no view to recycle, so the row can be read even
		// before the ListView has laid it out; the view returned is not attached to the list.
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Only the chat type ("CHATTYPE_SINGLE" or "CHATTYPE_GROUP") and the peer's IM name or group
	 * id vary between tests; the other arguments are always the same.
	 */
	static ChatActivity chat(String type, String to) {
		return Robolectric.buildActivity(ChatActivity.class, ChatActivity.getStartIntent(type, to, "", "", "", "1"))
				.setup().get();
	}

	/**
	 * Fills the input box and presses send; chatWithAUserAndWithAGroup checks that the box is
	 * empty afterwards.
	 */
	static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.edit)).setText(text);
		chat.findViewById(R.id.btnSendMessage).performClick();
	}

	/** Waits for the app to start the named screen, past any other it started before. */
	static Intent started(Class<?> screen) {
		// Each nextStarted call uses up one started intent, so intents for other screens are
		// passed over and cannot be read again.
		Intent next = nextStarted();
		while (!screen.getName().equals(next.getComponent().getClassName())) {
			next = nextStarted();
		}
		return next;
	}

	/** Taps the picture of the chat's one message, once it can be tapped. */
	static void tapCard(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.list);
		// Waits until the single row is laid out and its picture has a click listener, since a
		// click before that would do nothing.
		waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.iv_sendPicture).hasOnClickListeners());
		list.getChildAt(0).findViewById(R.id.iv_sendPicture).performClick();
	}

	/** B says 你好 to A through the chat screen; A is signed in again afterwards. Returns B's IM name. */
	String messageFromBToA(String a) {
		// logIn creates B's account on the server and leaves B as the current user.
		logIn(B, PW);
		String b = hx();
		ChatActivity chat = chat("CHATTYPE_SINGLE", a);
		send(chat, "你好");
		chat.finish();
		// A's account was made by the caller, so A signs back in with signIn rather than logIn.
		signIn(A, PW);
		return b;
	}

	@Test
	public void chatWithAUserAndWithAGroup() {
		logIn(A, PW);
		String a = hx();
		// On return A is signed in again, and B's 你好 is waiting in A's conversation with B.
		String b = messageFromBToA(a);
		ChatActivity chat = chat("CHATTYPE_SINGLE", b);
		ListView list = (ListView) chat.findViewById(R.id.list);
		assertEquals("你好", text(row(list, 0), R.id.message));
		send(chat, "你也好");
		// Two rows: the received 你好 plus the reply just sent, which appears without any wait.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("你也好", text(row(list, 1), R.id.message));
		assertEquals("", ((EditText) chat.findViewById(R.id.edit)).getText().toString());

		EMGroup[] group = new EMGroup[1];
		// Group creation is a blocking IM call, so it runs on its own thread while waitFor keeps
		// the main looper turning until the group arrives.
		new Thread(() -> {
			try {
				group[0] = EMGroupManager.getInstance().createPublicGroup("影友群", "看电影", new String[] { b }, true, 50);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		waitFor(() -> group[0] != null);
		ChatActivity groupChat = chat("CHATTYPE_GROUP", group[0].getGroupId());
		assertEquals("影友群", text(groupChat.findViewById(R.id.title), R.id.title));
		send(groupChat, "周末一起看电影");
		// B was made a member when the group was created, so after signing in B opens the same
		// group and should see A's message with A's IM name as the sender.
		signIn(B, PW);
		groupChat = chat("CHATTYPE_GROUP", group[0].getGroupId());
		View first = row((ListView) groupChat.findViewById(R.id.list), 0);
		assertEquals("周末一起看电影", text(first, R.id.message));
		assertEquals(a, text(first, R.id.name));
	}

	@Test
	public void messagesTabListsFiltersAndOpensConversations() throws Exception {
		logIn(A, PW);
		String b = messageFromBToA(hx());
		// The main screen is shown only after A is back, so it loads the stored conversation with
		// B.
		WJ wj = main();
		wj.findViewById(R.id.rb_Message).performClick();
		waitFor(() -> wj.findViewById(R.id.list) != null);
		ListView list = (ListView) wj.findViewById(R.id.list);
		// Waits for exactly one conversation row whose name starts with 影友, the default nickname
		// prefix a fresh account like B's carries.
		waitFor(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.name_item).startsWith("影友"));
		View r = list.getChildAt(0);
		assertEquals("你好", text(r, R.id.message));
		// One unread message, because A has not opened the chat yet.
		assertEquals("1", text(r, R.id.unread_msg_number));
		EditText query = (EditText) wj.findViewById(R.id.query);
		// A query that matches no conversation empties the adapter; clearing it brings the single
		// row back.
		query.setText("没有这个人");
		waitFor(() -> list.getAdapter().getCount() == 0);
		query.setText("");
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Intent open = nextStarted();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		// The chat is opened with B's IM name under the "userId" extra.
		assertEquals(b, open.getStringExtra("userId"));
	}

	@Test
	public void newMessageShowsBadgeAndNotificationAndAdminNoticeIsPushed() throws Exception {
		logIn(A, PW);
		String a = hx();
		// The main screen is up before B sends, so it hears the message arrive.
		WJ wj = main();
		messageFromBToA(a);
		TextView badge = (TextView) wj.findViewById(R.id.new_message);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the ending of the notification text is checked; the part before it is not compared.
		assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(
				n -> n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("发来一条新消息")));

		// the "admin" account's notice becomes a notification with its text and a push broadcast
		EMChatManager.getInstance().logout();
		// The latch is counted down by done() when the send succeeds; the await below gives it
		// five seconds.
		CountDownLatch sent = new CountDownLatch(1);
		// The notice is sent from the "admin" IM account with A's IM name as the receipt.
		EMChatManager.getInstance().login("admin", "admin", new EMCallBack() {
			public void onSuccess() {
				EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
				m.addBody(new TextMessageBody("系统维护通知"));
				m.setReceipt(a);
				EMChatManager.getInstance().sendMessage(m, done(sent));
			}

			public void onError(int code, String msg) {
			}

			public void onProgress(int p, String s) {
			}
		});
		assertTrue(sent.await(5, TimeUnit.SECONDS));
		// A signs back in to receive the admin notice.
		signIn(A, PW);
		// The notice must arrive both as a notification carrying its text and as a
		// com.rallavel.push.msg broadcast carrying the text under "msg".
		waitFor(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(
				n -> "系统维护通知".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.rallavel.push.msg".equals(i.getAction()) && "系统维护通知".equals(i.getStringExtra("msg"))));
		// The badge still reads 1, so the admin notice did not add to the unread count.
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void messagesThatArriveWhileTheMainScreenIsAwayReachItWhenItComesBack() throws Exception {
		logIn(A, PW);
		String a = hx();
		main();
		ActivityController<WJ> c = mains.get(0);
		// Stopping the screen, as when A opens another one, checks what it does with events that
		// arrive while it is away.
		c.pause().stop(); // A opens another screen
		logIn(B, PW);
		String b = hx();
		ChatActivity chat = chat("CHATTYPE_SINGLE", a);
		send(chat, "你好");
		send(chat, "在吗");
		chat.finish();
		signIn(A, PW);
		// Both of B's messages count as unread once A signs back in.
		waitFor(() -> EMChatManager.getInstance().getUnreadMsgsCount() == 2);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// No notification is posted while the main screen is stopped.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		// The same controller is brought back; only then does the badge show 2 and the new-message
		// notification appear.
		c.restart().start().resume();
		TextView badge = (TextView) c.get().findViewById(R.id.new_message);
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString()));
		assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(
				n -> n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("发来一条新消息")));

		// an offline-message event only refreshes the screen; a conversation-list change also notifies
		nm.cancelAll();
		// B's last message is used as the payload of the events raised by hand below.
		EMMessage last = EMChatManager.getInstance().getConversation(b).getLastMessage();
		// The event intercept is called directly: an offline-message event adds no notification,
		// while a conversation-list change after cancelAll adds exactly one.
		MmsEmEventIntercept.obtain().onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, last));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		MmsEmEventIntercept.obtain().onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventConversationListChanged, last));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	/**
	 * Counts the latch down only on success; an error leaves it untouched, so the caller's await
	 * times out and returns false.
	 */
	static EMCallBack done(CountDownLatch done) {
		return new EMCallBack() {
			public void onSuccess() {
				done.countDown();
			}

			public void onError(int code, String msg) {
			}

			public void onProgress(int p, String s) {
			}
		};
	}

	@Test
	public void mainScreenStartsAndBindsMessageServiceWhichSendsTexts() throws Exception {
		// B is created first so that its account exists; A is signed in last and stays current.
		logIn(B, PW);
		String b = hx();
		logIn(A, PW);
		String a = hx();
		main();
		// The first service the main screen started should be MessageService.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
		// The main screen also binds to the service, with exactly one connection.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
		// Builds the service from the intent the main screen used and delivers two start commands,
		// with start ids 1 and 2, as two main screens would.
		Robolectric.buildService(MessageService.class, started).create().startCommand(0, 1).startCommand(0, 2); // each main screen starts it
		// a sender without the app's signature permission (another app) sends nothing
		PackageInfo self = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// Empties the app's own requested permissions so that the broadcast below comes from a
		// sender without the app's permission; the saved array is put back afterwards.
		String[] held = self.requestedPermissions;
		self.requestedPermissions = new String[0];
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(MessageService.SEND_MESSAGE).putExtra("sendTo", b).putExtra("msg", "冒名"));
		// Idling delivers the broadcast; B's conversation must still hold no message.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, EMChatManager.getInstance().getConversation(b).getMsgCount());
		self.requestedPermissions = held;
		// With the permissions restored, the same kind of broadcast sends 晚上见 to B.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(MessageService.SEND_MESSAGE).putExtra("sendTo", b).putExtra("msg", "晚上见"));
		waitFor(() -> EMChatManager.getInstance().getConversation(b).getMsgCount() == 1);
		signIn(B, PW);
		// B, signed in, sees the text as the first row of the chat with A.
		ListView list = (ListView) chat("CHATTYPE_SINGLE", a).findViewById(R.id.list);
		assertEquals("晚上见", text(row(list, 0), R.id.message));
	}

	@Test
	public void chatPictureOpensBigImageAndVideoComesFromTheGrid() throws Exception {
		logIn(B, PW);
		String b = hx();
		logIn(A, PW);
		// A 40 by 30 PNG written to the public pictures directory gives the picker one picture to
		// list.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		File photo = new File(pictures, "film.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ChatActivity chat = chat("CHATTYPE_SINGLE", b);
		chat.findViewById(R.id.select_photo).performClick();
		// The chat starts the picker for a result; the test launches that screen itself from the
		// intent.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		Activity picker = launch(pick);
		// The picker's list is the first child of the first child of its content view; row 0 is
		// the only picture.
		shadowOf((ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0))
				.getChildAt(0)).performItemClick(0);
		// The picker's result code and intent are handed back to the chat, which then sends the
		// picture.
		shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		tapCard(chat);
		Intent big = started(ShowBigImage.class);
		ListView list = (ListView) chat.findViewById(R.id.list);
		// The big-image screen receives the photo's file Uri under "uri".
		assertEquals(Uri.fromFile(photo), big.getParcelableExtra("uri"));
		ShowBigImage shown = launch(big);
		// Tapping the image closes the screen.
		shown.findViewById(R.id.image).performClick();
		assertTrue(shown.isFinishing());

		// 视频: the grid lists the device's videos; one over 10 MB is refused
		ContactTest.Rows.rows = new String[][] { { "7", "预告片", "65000", "3145728", "/sdcard/Movies/trailer.mp4" },
				{ "8", "正片", "7200000", "11534336", "/sdcard/Movies/film.mp4" } };
		// Rows adds the values under whatever columns the query asks for, so each row's values
		// must follow the order of the app's query; the first video is 65000 ms long and 3145728
		// bytes (3 MB), the second 11534336 bytes (11 MB).
		Robolectric.setupContentProvider(ContactTest.Rows.class, MediaStore.AUTHORITY);
		// The more button starts the video grid for a result.
		chat.findViewById(R.id.more).performClick();
		Intent gridIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
		ImageGridActivity videos = launch(gridIntent);
		waitFor(() -> videos.findViewById(R.id.image_grid) != null);
		GridView grid = (GridView) videos.findViewById(R.id.image_grid);
		waitFor(() -> grid.getChildCount() == 2);
		// 65000 ms is 65 seconds, shown as 1:05.
		assertEquals("1:05", text(grid.getChildAt(0), R.id.length));
		// The 11 MB video is refused with a toast and the grid stays open; the 3 MB one then
		// closes it and returns its path.
		shadowOf(grid).performItemClick(1);
		assertEquals("文件不能大于10M", ShadowToast.getTextOfLatestToast());
		shadowOf(grid).performItemClick(0);
		assertTrue(videos.isFinishing());
		assertEquals("/sdcard/Movies/trailer.mp4", shadowOf(videos).getResultIntent().getStringExtra("path"));
		shadowOf(chat).receiveResult(gridIntent, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
		// The video arrives as a second chat row labelled with its length.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("[视频] 1:05", text(row(list, 1), R.id.message));
	}
}
