/*
 * Covers contact flows: IM contact and group events reaching the main screen and the conflict
 * dialog, the requests screen, adding contacts by number, from phone contacts and by QR code, the
 * cinema-friend list, and other users' profiles. Users are switched with logIn and ChatTest's
 * signIn, stored invitations are read through InviteMessgeDao, and blocking IM calls go through
 * im() on a worker thread. Rows is a content provider that answers any query with a static table;
 * this file uses it for phone contacts and ChatTest for videos. The teardown here closes
 * ChatTest's mains, since main screens are made with ChatTest.main().
 */
package com.rallavel.dating;

import static com.rallavel.dating.ChatTest.A;
import static com.rallavel.dating.ChatTest.B;
import static com.rallavel.dating.ChatTest.PW;
import static com.rallavel.dating.ChatTest.hx;
import static com.rallavel.dating.ChatTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.TextMessageBody;
import com.rallavel.bean.InviteMessage;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.activity.LoginActivity;
import com.rallavel.dating.activity.NewFriendsMsgActivity;
import com.rallavel.dating.dialogs.ImageActivity;
import com.rallavel.dating.qrcode.CustomCaptureActivity;
import com.rallavel.dating.qrcode.CustomResultActivity;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.nouse.LiuyanbanActivity;
import com.rallavel.nouse.MyCinemaFriendActivity;
import com.rallavel.photoview.PhotoViewActivity;
import com.sydedex.model.sqlite.InviteMessgeDao;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Contact and group events, conflict; add contact; phone contacts; QR; friends; profile. */
public class ContactTest extends AppTestCase {

	/**
	 * Lets im() take a lambda that returns a value and may throw checked exceptions.
	 */
	interface Call {
		Object run() throws Exception;
	}

	/** Runs a blocking IM call off the main thread, as the app does, and returns its result. */
	static Object im(Call call) {
		// One-element arrays carry the worker thread's result and error back to the test thread.
		Object[] result = new Object[1];
		Throwable[] error = new Throwable[1];
		Thread t = new Thread(() -> {
			try {
				result[0] = call.run();
			} catch (Throwable e) {
				error[0] = e;
			}
		});
		t.start();
		// Polls the thread's liveness through waitFor so the main looper keeps running, and work
		// the call posts to it still runs.
		waitFor(() -> !t.isAlive());
		if (error[0] != null) {
			// A failure on the worker thread is rethrown on the test thread; without this it would
			// end with the thread and go unseen.
			throw new AssertionError(error[0]);
		}
		return result[0];
	}

	static InviteMessage invite(String from) {
		List<InviteMessage> all = new InviteMessgeDao(App.getInstance()).getMessagesList();
		// The first stored invitation from that sender, or null when none has arrived yet.
		return all.stream().filter(m -> from.equals(m.getFrom())).findFirst().orElse(null);
	}

	@After
	public void closeMain() {
		// Same teardown as ChatTest.closeMain; this class shows main screens through
		// ChatTest.main() but does not inherit that method.
		ChatTest.mains.forEach(c -> c.pause().stop().destroy());
		ChatTest.mains.clear();
	}

	@Test
	public void contactAndGroupEventsReachMainScreenAndConflictLeadsToLogin() throws Exception {
		logIn(A, PW);
		String a = hx();
		logIn(B, PW);
		String b = hx();
		// B, the current user, asks A to become a contact, with 我是B as the reason.
		im(() -> {
			EMContactManager.getInstance().addContact(a, "我是B");
			return null;
		});
		// The main screen is shown before A signs in, so the invitation event is heard and stored.
		WJ wj = ChatTest.main();
		ActivityController<WJ> main = ChatTest.mains.get(0);
		signIn(A, PW);
		waitFor(() -> invite(b) != null);
		assertEquals("我是B", invite(b).getReason());
		// A pending invitation is stored as BEINVITEED.
		assertEquals(InviteMessage.InviteMesageStatus.BEINVITEED, invite(b).getStatus());
		waitFor(() -> wj.findViewById(R.id.new_message).getVisibility() == View.VISIBLE);

		// A agrees; B hears of it, and both have each other as contact
		im(() -> {
			// As A, accepts B's request; the wait below ends when B is in A's contact list.
			EMChatManager.getInstance().acceptInvitation(b);
			return null;
		});
		waitFor(() -> App.getInstance().getContactList().containsKey(b));
		// B invites A into a new group; A's group chat gets the notice
		signIn(B, PW);
		// B sees its own request to A marked BEAGREED.
		waitFor(() -> invite(a) != null && invite(a).getStatus() == InviteMessage.InviteMesageStatus.BEAGREED);
		// A private group created with A as a member; A's group conversation should then hold one
		// message saying B invited A.
		EMGroup group = (EMGroup) im(() -> EMGroupManager.getInstance().createPrivateGroup("B的群", "", new String[] { a },
				false, 50));
		signIn(A, PW);
		waitFor(() -> EMChatManager.getInstance().getConversation(group.getGroupId()).getMsgCount() == 1);
		assertEquals(b + "邀请你加入了群聊", ((TextMessageBody) EMChatManager.getInstance()
				.getConversation(group.getGroupId()).getLastMessage().getBody()).getMessage());

		// after a visit to another screen, the account logs in elsewhere: a dialog, then the login screen
		main.pause().stop().restart().start().resume();
		// Reports A's account as signed in elsewhere; the dialog's positive button finishes the
		// main screen, starts LoginActivity and clears the IM user.
		EMChatManager.getInstance().loginOnOtherDevice(a);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "你的账号已在其他设备登录".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(wj::isFinishing);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void requestsScreenAcceptsAFriendRequestAndAGroupApplication() throws Exception {
		InviteMessgeDao dao = new InviteMessgeDao(App.getInstance());
		// The dao keeps rows across tests in this process, so every stored invitation is deleted
		// first and the count of 2 below is only this test's.
		dao.getMessagesList().forEach(m -> dao.deleteMessage(m.getFrom())); // kept by an earlier test in this process
		logIn(B, PW);
		String b = hx(), bNick = App.getInstance().getCurUser().getNickname();
		logIn(A, PW);
		// The user_id and token query string that the server's user endpoints check.
		String a = hx(), auth = "?user_id=" + App.getInstance().getCurUser().getId() + "&token="
				+ SharePerefData.getInstance().getToken();
		// A public group with no members yet, for B to apply to.
		EMGroup group = (EMGroup) im(() -> EMGroupManager.getInstance().createPublicGroup("A的群", "", null, false, 50));
		WJ wj = ChatTest.main();
		signIn(B, PW);
		im(() -> {
			EMContactManager.getInstance().addContact(a, "我是B");
			EMGroupManager.getInstance().applyJoinToGroup(group.getGroupId(), "想进群");
			return null;
		});
		signIn(A, PW);
		// Two stored entries: B's friend request and B's group application.
		waitFor(() -> dao.getMessagesList().size() == 2);
		wj.findViewById(R.id.rb_Message).performClick();
		waitFor(() -> wj.findViewById(R.id.list) != null && ((ListView) wj.findViewById(R.id.list)).getChildCount() == 1);
		ListView conversations = (ListView) wj.findViewById(R.id.list);
		// Requests show up as a single conversation row named 申请与通知.
		assertEquals("申请与通知", ChatTest.text(conversations.getChildAt(0), R.id.name_item));
		shadowOf(conversations).performItemClick(0);
		NewFriendsMsgActivity requests = launch(nextStarted());
		// Opening the requests screen marks every stored request read.
		assertEquals(0, dao.getUnreadMessagesCount());
		ListView list = (ListView) requests.findViewById(R.id.list);
		// The wait ends once both rows are laid out and the second carries B's nickname; the
		// application is row 0 and the friend request row 1.
		waitFor(() -> list.getChildCount() == 2 && bNick.equals(ChatTest.text(list.getChildAt(1), R.id.name)));
		View apply = list.getChildAt(0), friend = list.getChildAt(1);
		assertEquals("想进群|我是B", ChatTest.text(apply, R.id.message) + "|" + ChatTest.text(friend, R.id.message));
		// Agreeing to the friend request turns the state to 已同意, puts B among A's IM contacts and
		// makes B the first friend the server returns for A.
		friend.findViewById(R.id.user_state).performClick();
		waitFor(() -> "已同意".equals(ChatTest.text(friend, R.id.user_state)));
		assertTrue(((List<?>) im(() -> EMContactManager.getInstance().getContactUserNames())).contains(b));
		assertEquals(b, NearbyTest.call("GET", "user/" + App.getInstance().getCurUser().getId() + "/friend/" + auth, null)
				.getJSONArray("data").getJSONObject(0).getJSONObject("huanxin").getString("username"));
		// Agreeing to the application adds B to the group's members on the IM server.
		apply.findViewById(R.id.user_state).performClick();
		waitFor(() -> "已同意".equals(ChatTest.text(apply, R.id.user_state)));
		assertTrue(((EMGroup) im(() -> EMGroupManager.getInstance().getGroupFromServer(group.getGroupId())))
				.getMembers().contains(b));
	}

	static AlertDialog dialog() {
		// The dialog must also be showing, so an older dismissed dialog is not returned.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types the verification text into the shown dialog and presses the button that sends. */
	static void verify(String text, int button) {
		// The verification text goes into edit_yzxx; which button sends differs between screens,
		// hence the parameter; the final idle runs whatever the click posted.
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.edit_yzxx)).setText(text);
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shows the main screen, signs in as the user and returns the invitation from `from` once stored. */
	static InviteMessage received(String phone, String from) {
		// The main screen is shown before signing in, so the invitation is heard and stored for
		// invite() to find.
		ChatTest.main();
		signIn(phone, PW);
		waitFor(() -> invite(from) != null);
		return invite(from);
	}

	@Test
	public void addContactByNumberWithVerificationText() throws Exception {
		logIn(B, PW);
		// The uid is the number other users search by, shown to its owner after 我的影号.
		String bUid = App.getInstance().getCurUser().getUid();
		logIn(A, PW);
		String a = hx();
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		assertEquals("我的影号:" + App.getInstance().getCurUser().getUid(), ChatTest.text(add.findViewById(R.id.tx_wdyh), R.id.tx_wdyh));
		((EditText) add.findViewById(R.id.edSearch)).setText(bUid);
		add.findViewById(R.id.select).performClick();
		ListView found = (ListView) add.findViewById(R.id.add_newfriend_1);
		waitFor(() -> found.getAdapter() != null);
		View r = ChatTest.row(found, 0);
		// An account that never set a nickname is listed as 影友 followed by its uid.
		assertEquals("影友" + bUid, ChatTest.text(r, R.id.find_newfriend_mz));
		r.findViewById(R.id.find_newfriend_ty).performClick();
		// On this screen the negative button is the one that sends.
		verify("一起看电影吧", DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "验证信息已发送,请稍候..".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("一起看电影吧", received(B, a).getReason());

		// the scan and phone-contacts entries
		add.findViewById(R.id.sao).performClick();
		// The scan entry opens the capture screen and the phone entry opens AddFriendActivity.
		assertEquals(CustomCaptureActivity.class.getName(), nextStarted().getComponent().getClassName());
		add.findViewById(R.id.phone).performClick();
		assertEquals(AddFriendActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void addContactRefusesEmptyNumberUnknownNumberAndEmptyVerification() throws Exception {
		logIn(B, PW);
		String bUid = App.getInstance().getCurUser().getUid();
		logIn(A, PW);
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		// A touch on linear_add is not consumed.
		assertFalse(add.findViewById(R.id.linear_add).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
		add.findViewById(R.id.select).performClick();
		// Three refusals in turn: an empty number gives a toast, an unknown number a dialog, and
		// an empty verification text a toast.
		assertEquals("影约号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edSearch)).setText("999999");
		add.findViewById(R.id.select).performClick();
		assertEquals("没有此用户!!", shadowOf(dialog()).getMessage().toString());
		dialog().dismiss();
		((EditText) add.findViewById(R.id.edSearch)).setText(bUid);
		add.findViewById(R.id.select).performClick();
		ListView found = (ListView) add.findViewById(R.id.add_newfriend_1);
		waitFor(() -> found.getAdapter() != null);
		ChatTest.row(found, 0).findViewById(R.id.find_newfriend_ty).performClick();
		verify("", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("验证信息不能为空!!", ShadowToast.getTextOfLatestToast());
	}

	/** A content provider that answers every query with the rows given (the phone's contacts, its videos). */
	public static class Rows extends ContentProvider {
		/**
		 * Static so a test can set the table before the provider is registered; it is shared by
		 * every test in the process, so each test that uses it sets it first.
		 */
		static String[][] rows = {};

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns come from the caller's projection, so each row must hold as many values
			// as the projection names, in that order; selection and order are ignored.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] row : rows) {
				c.addRow(row);
			}
			return c;
		}

		/**
		 * Only queries return data; the other operations report nothing done.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void phoneContactsWhoAreUsersCanBeAsked() throws Exception {
		logIn(B, PW);
		String bUid = App.getInstance().getCurUser().getUid();
		logIn(A, PW);
		String a = hx();
		// Three phone contacts: one whose number, apart from the +86 and dashes, is B's phone, a
		// landline, and a number with no account.
		Rows.rows = new String[][] { { "小王", "+86 138-0000-0002" }, { "办公室", "010-6512345" }, { "小李", "13900000009" } };
		Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
		AddFriendActivity phone = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		ListView list = (ListView) phone.findViewById(R.id.listNewContact);
		// Only two rows are listed; the landline entry is left out.
		assertEquals(2, list.getAdapter().getCount());
		// 小王's number matches B, so the row shows B's default nickname beside the contact name.
		waitFor(() -> ChatTest.text(ChatTest.row(list, 0), R.id.tvContact).equals("小王 (影友" + bUid + ")"));
		View stranger = ChatTest.row(list, 1);
		assertEquals("13900000009", ChatTest.text(stranger, R.id.tvMsg));
		// 小李 has no account, so the row shows the number and hides the action button.
		assertEquals(View.GONE, stranger.findViewById(R.id.btnNewContactAction).getVisibility());
		ChatTest.row(list, 0).findViewById(R.id.btnNewContactAction).performClick();
		// Here the positive button sends; an empty text is refused first, then a real one goes
		// through.
		verify("", DialogInterface.BUTTON_POSITIVE);
		assertEquals("验证信息不能为空!!", ShadowToast.getTextOfLatestToast());
		ChatTest.row(list, 0).findViewById(R.id.btnNewContactAction).performClick();
		verify("我是你同事", DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "验证信息已发送,请稍候..".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("我是你同事", received(B, a).getReason());
	}

	/**
	 * Native graphics mode makes the QR bitmap real pixels, so the capture screen can read the
	 * code from the file.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scanMyQrCodeAsksToAddMeAndResultScreenMakesUsFriends() throws Exception {
		logIn(A, PW);
		String a = hx();
		String aUid = App.getInstance().getCurUser().getUid();
		QRcodeActivity qr = Robolectric.buildActivity(QRcodeActivity.class).setup().get();
		// The code is taken from QRcodeActivity's image view and written to a temp PNG, which the
		// capture screen then reads through "image_path".
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.image_erweima)).getDrawable()).getBitmap();
		File png = File.createTempFile("qrcode", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			code.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		logIn(B, PW);
		String b = hx();
		CustomCaptureActivity scan = Robolectric.buildActivity(CustomCaptureActivity.class,
				new Intent().putExtra("image_path", png.getPath())).setup().get();
		// Scanning A's code shows A's default nickname; the negative button sends the request and
		// the capture screen closes.
		assertEquals("影号: 影友" + aUid, shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(scan::isFinishing);

		// The result screen is given A's IM name; its status text is the second child of the root
		// layout.
		CustomResultActivity result = Robolectric.buildActivity(CustomResultActivity.class,
				new Intent().putExtra("result", a)).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> ((TextView) screen.getChildAt(1)).length() > 0);
		assertEquals("添加成功", ((TextView) screen.getChildAt(1)).getText().toString());
		// The request made from the result screen carries the fixed reason 扫码请求添加你为好友.
		assertEquals("扫码请求添加你为好友", received(A, b).getReason());
		// the server has B among A's friends
		MyCinemaFriendActivity friends = Robolectric.buildActivity(MyCinemaFriendActivity.class).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.pop_listview);
		// B is A's one friend on the server.
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	/** A PUT to the server as the signed-in user, as the profile editor does. */
	static void put(String path, String form) throws Exception {
		String id = App.getInstance().getCurUser().getId();
		// Port 8731 is the one AppTestCase starts the server on.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8731/api/" + path).openConnection();
		c.setRequestMethod("PUT");
		c.setDoOutput(true);
		// The body starts with the user id and token, then the caller's form; the server must
		// answer 200.
		c.getOutputStream().write(("user_id=" + id + "&token=" + SharePerefData.getInstance().getToken() + "&" + form)
				.getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	static void rename(String nickname) throws Exception {
		// The nickname is URL-encoded because it may hold Chinese characters.
		put("user/" + App.getInstance().getCurUser().getId() + "/info/", "nickname=" + URLEncoder.encode(nickname, "UTF-8"));
	}

	/** Befriends the user with this IM name through the QR result screen. */
	static void befriend(String hxName) {
		CustomResultActivity result = Robolectric.buildActivity(CustomResultActivity.class,
				new Intent().putExtra("result", hxName)).setup().get();
		// The status text is the second child of the screen's root layout.
		TextView status = (TextView) ((ViewGroup) ((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0))
				.getChildAt(1);
		waitFor(() -> "添加成功".equals(status.getText().toString()));
	}

	static ListView friends(MyCinemaFriendActivity f, int count) {
		ListView list = (ListView) f.findViewById(R.id.pop_listview);
		// Waits for both the adapter count and the laid-out children, so callers can use
		// getChildAt.
		waitFor(() -> list.getAdapter().getCount() == count && list.getChildCount() == count);
		return list;
	}

	@Test
	public void cinemaFriendsSortedWithLetterBarSearchProfileAndForward() throws Exception {
		logIn("13800000003", PW);
		// Two more users, 张三 and Amy, become A's friends through the QR result screen.
		rename("张三");
		String zhang = hx(), zhangId = App.getInstance().getCurUser().getId();
		logIn("13800000004", PW);
		rename("Amy");
		String amy = hx();
		logIn(A, PW);
		befriend(zhang);
		befriend(amy);
		MyCinemaFriendActivity f = Robolectric.buildActivity(MyCinemaFriendActivity.class).setup().get();
		ListView list = friends(f, 2);
		// Friends are grouped by letter: Amy under A, then 张三 under Z.
		assertEquals("Amy", ChatTest.text(list.getChildAt(0), R.id.title));
		assertEquals("A", ChatTest.text(list.getChildAt(0), R.id.catalog));
		assertEquals("张三", ChatTest.text(list.getChildAt(1), R.id.title));
		assertEquals("Z", ChatTest.text(list.getChildAt(1), R.id.catalog));
		View bar = f.findViewById(R.id.sidrbar);
		// The touch is at 25.5/27 of the bar's height, the middle of the 26th of 27 equal bands;
		// the list moves to position 1, the Z section.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
		assertEquals(1, list.getSelectedItemPosition());

		EditText search = (EditText) f.findViewById(R.id.edSearch);
		search.setText("张");
		// Searching 张 leaves one row; idling lets the list settle before the click that opens 张三's
		// profile.
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).performItemClick(0);
		Intent profile = nextStarted();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(zhangId, profile.getStringExtra("userId"));

		// a long press on a chat message forwards it to the friend picked
		ChatActivity chat = ChatTest.chat("CHATTYPE_SINGLE", amy);
		ChatTest.send(chat, "这部电影不错");
		ListView messages = (ListView) chat.findViewById(R.id.list);
		waitFor(() -> messages.getChildCount() == 1);
		// A long press on the sent message opens the friend picker; row 1 is 张三.
		messages.getChildAt(0).performLongClick();
		MyCinemaFriendActivity pick = launch(nextStarted());
		shadowOf(friends(pick, 2)).performItemClick(1);
		// The picker asks for confirmation through a screen started for a result, naming the
		// friend in "msg"; RESULT_OK then opens a chat with 张三 holding the forwarded text.
		Intent confirm = shadowOf(pick).getNextStartedActivityForResult().intent;
		assertEquals("确认转发给 张三？", confirm.getStringExtra("msg"));
		shadowOf(pick).receiveResult(confirm, Activity.RESULT_OK, null);
		ChatActivity forwarded = launch(nextStarted());
		assertEquals(zhang, forwarded.gettoChatHXuserId());
		assertEquals("这部电影不错", ChatTest.text(ChatTest.row((ListView) forwarded.findViewById(R.id.list), 0), R.id.message));
	}

	static UserInfoActivity profile(String userId) {
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
				UserInfoActivity.getStartIntent("5分钟前", "1.2km", userId)).setup().get();
		waitFor(() -> ((TextView) info.findViewById(R.id.tvNickname)).length() > 0
				&& info.findViewById(R.id.addFriend).isEnabled());
		return info;
	}

	@Test
	public void anotherUsersProfileShowsDetailsPhotosAndLeadsOn() throws Exception {
		// Two album photo names; the album form joins them with %23, the URL encoding of #.
		String p1 = "0123456789abcdef0123456789abcdef", p2 = "fedcba9876543210fedcba9876543210";
		logIn(B, PW);
		String b = hx(), bId = App.getInstance().getCurUser().getId(), bUid = App.getInstance().getCurUser().getUid();
		put("album/", "album=" + p1 + "%23" + p2);
		logIn(A, PW);
		String a = hx();
		UserInfoActivity info = profile(bId);
		assertEquals("影友" + bUid, ChatTest.text(info.findViewById(R.id.tvNickname), R.id.tvNickname));
		assertEquals(bUid, ChatTest.text(info.findViewById(R.id.tvUserName), R.id.tvUserName));
		assertEquals("1.2km/5分钟前", ChatTest.text(info.findViewById(R.id.tvTime), R.id.tvTime));
		// With two photos, photo2 is shown and photo3 hidden.
		assertEquals(View.VISIBLE, info.findViewById(R.id.photo2).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.photo3).getVisibility());
		info.findViewById(R.id.photo2).performClick();
		Intent photos = nextStarted();
		assertEquals(PhotoViewActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(Arrays.asList(p1, p2), photos.getStringArrayListExtra("list"));
		// Tapping the second photo opens the viewer on both names at index 1.
		assertEquals(1, photos.getIntExtra("mCurrOnclicked", -1));
		info.findViewById(R.id.btnSendMessage).performClick();
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(b, chat.getStringExtra("userId"));
		info.findViewById(R.id.messageGroup).performClick();
		assertEquals(LiuyanbanActivity.class.getName(), nextStarted().getComponent().getClassName());
		((ViewGroup) info.findViewById(R.id.btnBack).getParent()).getChildAt(2).performClick();
		assertEquals(ImageActivity.class.getName(), nextStarted().getComponent().getClassName());
		info.findViewById(R.id.addFriend).performClick();
		// Here the positive button sends, and the success toast reads 申请已发送成功!.
		verify("想认识你", DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "申请已发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("想认识你", received(B, a).getReason());
	}

	@Test
	public void profileRefusesChatWithSelfEmptyVerificationAndAskingAFriendAgain() throws Exception {
		logIn("13800000003", PW);
		String cId = App.getInstance().getCurUser().getId();
		logIn(B, PW);
		String b = hx(), bId = App.getInstance().getCurUser().getId();
		logIn(A, PW);
		befriend(b);
		// Opening A's own profile and pressing send gives a toast instead of a chat.
		profile(App.getInstance().getCurUser().getId()).findViewById(R.id.btnSendMessage).performClick();
		assertEquals("不能跟自己聊天", ShadowToast.getTextOfLatestToast());
		UserInfoActivity unknown = Robolectric.buildActivity(UserInfoActivity.class,
				UserInfoActivity.getStartIntent("", "", "999999")).setup().get();
		unknown.findViewById(R.id.btnSendMessage).performClick(); // no profile has arrived: no chat to open
		assertNull(shadowOf(unknown).getNextStartedActivity());
		// B is already A's friend, so the add-friend button shows a dialog titled 对方已经是你好友!.
		profile(bId).findViewById(R.id.addFriend).performClick();
		assertEquals("对方已经是你好友!", shadowOf(dialog()).getTitle().toString());
		dialog().dismiss();
		// The third user is not a friend, so a verification dialog opens, and an empty text is
		// refused.
		profile(cId).findViewById(R.id.addFriend).performClick();
		verify("", DialogInterface.BUTTON_POSITIVE);
		assertEquals("验证信息不能为空!!", ShadowToast.getTextOfLatestToast());
	}
}
