/*
 * Drives the invitation and movie-package screens under Robolectric against the same HTTP server,
 * using NearbyTest's call, peer, mainScreen and list helpers and ChatTest's chat helpers. Tests
 * create data directly on the server, build or launch the screens, and compare what they show with
 * what the server then returns. Wheel pickers are driven by touch. tapItem and turn treat each
 * wheel item as one seventh of the wheel's height, and the fixed 400x800dp window keeps those
 * heights steady between runs. signIn must run before any screen is built, because it stores the
 * user and sets the position that distances are measured from.
 */
package com.rallavel.dating;

import static com.rallavel.dating.NearbyTest.call;
import static com.rallavel.dating.NearbyTest.locateAt;
import static com.rallavel.dating.NearbyTest.mainScreen;
import static com.rallavel.dating.NearbyTest.nearbyList;
import static com.rallavel.dating.NearbyTest.peer;
import static com.rallavel.dating.NearbyTest.rows;
import static com.rallavel.dating.NearbyTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallavel.bean.MoviePackageBean;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.dialogs.SendInvitationDialogActivity;
import com.rallavel.dating.dialogs.ShowInvitationDialogActivity;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's invitation, creating and modifying one, movie packages, the history and the invitation dialogs. */
@Config(qualifiers = "w400dp-h800dp")
public class InvitationTest extends AppTestCase {

	@Before
	public void noFragmentsYet() throws Exception {
		NearbyTest.clearFragments();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the nearby row that shows the nickname. */
	static void tapRow(ListView list, String name) {
		// Only rows attached to the list are scanned, so the wanted row must be on screen; its
		// adapter position is the first visible position plus the child index.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView v = (TextView) list.getChildAt(i).findViewById(R.id.tvInviter_name);
			if (v != null && v.getText().toString().equals(name)) {
				int pos = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Signs in at a position; returns the user id. */
	String signIn() {
		logIn("13800000001", "secret1");
		// Peers placed at 39.91, 116.41 are about 1.1 km north and 0.85 km east of this point,
		// which the screen shows as 1.4km.
		locateAt(39.9, 116.4);
		return SharePerefData.getInstance().getUser_id();
	}

	@Test
	public void someoneElsesInvitationFromNearby() throws Exception {
		String ming = peer(this, "13900000001", "阿明", "1", 39.91, 116.41, "夏日来信");
		signIn();
		WJ wj = mainScreen();
		ListView list = nearbyList(wj);
		waitForRows(list, App.getInstance().getCurUser().getNickname(), "阿明");
		tapRow(list, "阿明");
		Intent open = nextStarted();
		// Tapping another user's row opens SeeMoviesMessageActivity for that user's invitation.
		assertEquals(SeeMoviesMessageActivity.class.getName(), open.getComponent().getClassName());
		SeeMoviesMessageActivity see = launch(open);
		waitFor(() -> "夏日来信".equals(text(see, R.id.movie_title)));
		assertEquals("阿明", text(see, R.id.nickName));
		assertEquals("2030-01-01 20", text(see, R.id.dating_time));
		assertEquals("1.4km", text(see, R.id.distance_dsp));
		assertEquals("不限", text(see, R.id.gender));
		assertEquals("AA制", text(see, R.id.payer));
		assertEquals(View.GONE, see.findViewById(R.id.Yingyou_delete).getVisibility());
		see.findViewById(R.id.tv_Liao).performClick();
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is opened with the peer's id prefixed by "u".
		assertEquals("u" + ming, chat.getStringExtra("userId"));
		see.findViewById(R.id.Yingyou).performClick();
		assertEquals(AddContactActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void ownInvitationCanBeUpdatedOrDeleted() throws Exception {
		String me = signIn();
		// The invitation is created through the API with only a title, before the main screen
		// loads.
		call("POST", "user/" + me + "/invitation/", "movie_title=星河护卫&user_id=" + me + "&token="
				+ SharePerefData.getInstance().getToken());
		WJ wj = mainScreen();
		ListView list = nearbyList(wj);
		String nick = App.getInstance().getCurUser().getNickname();
		waitForRows(list, nick);
		// The mood column shows the movie title wrapped in 《》.
		waitFor(() -> rows(list, R.id.textView1_mood).contains("《星河护卫》"));
		tapRow(list, nick);
		SeeMoviesMessageActivity see = launch(nextStarted());
		waitFor(() -> "星河护卫".equals(text(see, R.id.movie_title)));
		assertEquals(View.GONE, see.findViewById(R.id.Yingyou).getVisibility());
		see.findViewById(R.id.Yingyou_updata).performClick();
		assertEquals(NewInvitationActivity.class.getName(), nextStarted().getComponent().getClassName());
		see.findViewById(R.id.Yingyou_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Here the positive button confirms the delete; the screen then finishes.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> see.isFinishing());
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// Once the invitation is gone, the server answers with code 4004.
		assertEquals(4004, call("GET", "user/" + me + "/invitation/", null).getInt("code"));
		waitFor(() -> rows(list, R.id.tvStatus).equals(Arrays.asList("")));
		assertTrue(rows(list, R.id.textView1_mood).isEmpty());
	}

	/** The popup window shown last (a wheel picker), once its wheels are laid out. */
	static PopupWindow picker() {
		PopupWindow[] pw = new PopupWindow[1];
		// A one-element array lets the lambda hand back the popup; the wait lasts until it is
		// showing and its day wheel has a measured height.
		waitFor(() -> (pw[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& pw[0].isShowing() && pw[0].getContentView().findViewById(R.id.day).getHeight() > 0);
		return pw[0];
	}

	/** Taps the wheel item that stands n rows below the chosen one. */
	static void tapItem(PopupWindow pw, int wheelId, int n) {
		View w = pw.getContentView().findViewById(wheelId);
		// Taps n items from the centre; with a 700-pixel wheel and n = 1, y = 350 + 100 = 450, one
		// item below the selected one.
		float x = w.getWidth() / 2f, y = w.getHeight() / 2f + n * w.getHeight() / 7f;
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Turns a wheel on by one item with the finger, slowly, and lets go. */
	static void turn(PopupWindow pw, int wheelId) {
		turn(pw, wheelId, 1);
	}

	/** Turns a wheel by n items (back for a negative n) with the finger, slowly, and lets go. */
	static void turn(PopupWindow pw, int wheelId, int n) {
		View w = pw.getContentView().findViewById(wheelId);
		// Dragging the finger up by h moves the wheel on by n items; a negative n drags down and
		// moves it back.
		float x = w.getWidth() / 2f, y = w.getHeight() / 2f, h = n * w.getHeight() / 7f;
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The move and release are spread over 1.5 seconds, so the wheel follows the finger
		// without a fling.
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - h, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y - h, 0));
	}

	@Test
	public void createAnInvitationFromThePlusMenu() throws Exception {
		String me = signIn();
		WJ wj = mainScreen();
		ListView list = nearbyList(wj);
		String nick = App.getInstance().getCurUser().getNickname();
		waitForRows(list, nick);
		wj.findViewById(R.id.tv_NewInvitation).performClick();
		// The latest popup is the "+" menu, whose menuyue entry starts NewInvitationActivity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuyue)
				.performClick();
		Intent open = nextStarted();
		assertEquals(NewInvitationActivity.class.getName(), open.getComponent().getClassName());
		NewInvitationActivity inv = launch(open);
		inv.findViewById(R.id.llayout_movieTitle).performClick();
		PopupWindow pw = picker();
		// Tapping one item below the default picks the second title, which the screen shows as
		// 星河护卫.
		tapItem(pw, R.id.day, 1);
		pw.dismiss();
		assertEquals("星河护卫", text(inv, R.id.moviename));
		// Turning the day wheel forward by one item is expected to give tomorrow at the current
		// hour.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		inv.findViewById(R.id.llayout_time).performClick();
		pw = picker();
		turn(pw, R.id.day);
		pw.dismiss();
		String when = new SimpleDateFormat("yyyy-MM-dd HH").format(c.getTime());
		assertEquals(when, text(inv, R.id.sp_time));
		inv.findViewById(R.id.llayout_whobuy).performClick();
		pw = picker();
		tapItem(pw, R.id.day, 1);
		pw.dismiss();
		assertEquals("你买票", text(inv, R.id.tv_buy));
		inv.findViewById(R.id.llayout_gender).performClick();
		pw = picker();
		tapItem(pw, R.id.day, 1);
		pw.dismiss();
		assertEquals("男", text(inv, R.id.tv_gender));
		inv.findViewById(R.id.llayout_age).performClick();
		pw = picker();
		tapItem(pw, R.id.day, 1);
		pw.dismiss();
		assertEquals("23-26", text(inv, R.id.sp_age));
		assertEquals(1f, inv.getWindow().getAttributes().alpha, 0f); // no longer dimmed once a picker closes
		((EditText) inv.findViewById(R.id.memo)).setText("一起看星星");
		inv.findViewById(R.id.btnconfirm).performClick();
		waitFor(() -> inv.isFinishing());
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = call("GET", "user/" + me + "/invitation/", null).getJSONObject("data");
		// The server keeps payer, gender limit and ages in their stored forms (2, 1, 23, 26)
		// rather than the shown labels.
		assertEquals("星河护卫|" + when + "|2|1|23|26|一起看星星", saved.getString("movie_title") + "|"
				+ saved.getString("dating_time") + "|" + saved.getString("payer") + "|"
				+ saved.getString("invitee_gender_limit") + "|" + saved.getString("invitee_min_age") + "|"
				+ saved.getString("invitee_max_age") + "|" + saved.getString("memo"));
		waitFor(() -> rows(list, R.id.textView1_mood).equals(Arrays.asList("《星河护卫》")));
	}

	/** Opens NewInvitationActivity as WJ's "+" menu entry 约 does once the server said whether one may create. */
	static NewInvitationActivity plusMenuInvitation(WJ wj, boolean existing) throws Exception {
		wj.findViewById(R.id.tv_NewInvitation).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuyue)
				.performClick();
		// When an invitation already exists, the app first shows an alert with the
		// package_existing message; its positive button goes on to the editor.
		if (existing) {
			waitFor(() -> wj.getString(R.string.package_existing).equals(
					String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		return launch(nextStarted());
	}

	static String invitation(String me) throws Exception {
		// Joins the seven stored fields with "|" so one assertion compares a whole invitation.
		JSONObject d = call("GET", "user/" + me + "/invitation/", null).getJSONObject("data");
		return d.getString("movie_title") + "|" + d.getString("dating_time") + "|" + d.getString("payer") + "|"
				+ d.getString("invitee_gender_limit") + "|" + d.getString("invitee_min_age") + "|"
				+ d.getString("invitee_max_age") + "|" + d.getString("memo");
	}

	@Test
	public void aPastTimeIsSentAsTheHourThePickerOpenedAt() throws Exception {
		String me = signIn();
		NewInvitationActivity inv = plusMenuInvitation(mainScreen(), false);
		inv.findViewById(R.id.llayout_movieTitle).performClick();
		PopupWindow pw = picker();
		tapItem(pw, R.id.day, 1);
		pw.dismiss();
		Calendar now = Calendar.getInstance();
		inv.findViewById(R.id.llayout_time).performClick();
		pw = picker();
		// one step back on a wheel that has an earlier item (none has on 1 January at 0 h)
		turn(pw, now.get(Calendar.DAY_OF_MONTH) > 1 ? R.id.day : now.get(Calendar.MONTH) > 0 ? R.id.month : R.id.time, -1);
		pw.dismiss();
		// now is taken before the picker opens, so a step into the past is expected to show that
		// same hour.
		String hour = new SimpleDateFormat("yyyy-MM-dd HH").format(now.getTime());
		assertEquals(hour, text(inv, R.id.sp_time));
		inv.findViewById(R.id.btnconfirm).performClick();
		waitFor(() -> inv.isFinishing());
		// The full stored invitation is the assertion message, shown if the prefix check fails.
		assertTrue(invitation(me), invitation(me).startsWith("星河护卫|" + hour + "|"));
	}

	@Test
	public void modifyTheExistingInvitation() throws Exception {
		String me = signIn(), auth = "&user_id=" + me + "&token=" + SharePerefData.getInstance().getToken();
		// 31 December of the current year at 20 h, a time that is always still ahead in the year's
		// range.
		String when = Calendar.getInstance().get(Calendar.YEAR) + "-12-31 20";
		call("POST", "user/" + me + "/invitation/", "movie_title=夏日来信&dating_time=" + when
				+ "&payer=2&invitee_gender_limit=0&invitee_min_age=18&invitee_max_age=22&memo=老地方见" + auth);
		NewInvitationActivity inv = plusMenuInvitation(mainScreen(), true);
		// The editor loads the existing invitation, so its fields show the stored values before
		// any change.
		waitFor(() -> "夏日来信".equals(text(inv, R.id.moviename)));
		assertEquals("老地方见", text(inv, R.id.memo));
		assertEquals("女|18-22|你买单", text(inv, R.id.tv_gender) + "|" + text(inv, R.id.sp_age) + "|"
				+ text(inv, R.id.tv_buy));
		((EditText) inv.findViewById(R.id.memo)).setText("不见不散");
		inv.findViewById(R.id.btnconfirm).performClick();
		waitFor(() -> inv.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("夏日来信|" + when + "|2|0|18|22|不见不散", invitation(me));
	}

	@Test
	public void aTooLongMemoOrAnInvitationMadeMeanwhileIsRefused() throws Exception {
		String me = signIn(), auth = "&user_id=" + me + "&token=" + SharePerefData.getInstance().getToken();
		NewInvitationActivity inv = plusMenuInvitation(mainScreen(), false);
		// 129 characters, one more than the 128 the screen accepts.
		char[] longMemo = new char[129];
		Arrays.fill(longMemo, '约');
		((EditText) inv.findViewById(R.id.memo)).setText(new String(longMemo));
		inv.findViewById(R.id.btnconfirm).performClick();
		waitFor(() -> "宣言长度不可以大于128个！".equals(ShadowToast.getTextOfLatestToast()));
		// The refused memo never reached the server, which still reports no invitation.
		assertEquals(4004, call("GET", "user/" + me + "/invitation/", null).getInt("code"));
		// An invitation appears on the server after the editor opened in create mode, so the next
		// submit is a create that the server refuses with 5003.
		call("POST", "user/" + me + "/invitation/", "movie_title=夏日来信" + auth);
		((EditText) inv.findViewById(R.id.memo)).setText("好");
		inv.findViewById(R.id.btnconfirm).performClick();
		waitFor(() -> "创建失败--5003".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!inv.isFinishing());
		// The refused create leaves the invitation made meanwhile unchanged.
		assertEquals("夏日来信", call("GET", "user/" + me + "/invitation/", null).getJSONObject("data")
				.getString("movie_title"));
	}

	static String token(String phone) throws Exception {
		// Signs in with the password pw1234 and keeps only the token.
		return call("GET", "token/?username=" + phone + "&password=pw1234", null).getJSONObject("data")
				.getString("token");
	}

	/** Sends a package (影包) to a user as another phone's app does; returns its id. */
	static String sendPackage(String fromPhone, String from, String to, String movie) throws Exception {
		// Sends a package for one invitee; the reply nests the package under data.invitation,
		// whose id is returned.
		return call("POST", "dating_package/?user_id=" + from + "&token=" + token(fromPhone),
				"movie_title=" + movie + "&memo=等你&dating_time=2030-02-14 19&invitee_count=1&invitee_id=" + to)
				.getJSONObject("data").getJSONObject("invitation").getString("id");
	}

	@Test
	public void makeAMoviePackageForAUser() throws Exception {
		String hong = peer(this, "13900000002", "小红", "0", 39.92, 116.42, null);
		signIn();
		// The recipient's id is passed in the userId_rallavel extra, as a chat starts this screen.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NewTicketActivity.class)
				.putExtra("userId_rallavel", hong);
		NewTicketActivity t = Robolectric.buildActivity(NewTicketActivity.class, open).setup().get();
		t.findViewById(R.id.moveName).performClick();
		PopupWindow pw = picker();
		tapItem(pw, R.id.day, 1);
		pw.dismiss();
		assertEquals("星河护卫", text(t, R.id.moveName));
		assertEquals(1f, t.getWindow().getAttributes().alpha, 0f);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		t.findViewById(R.id.textView1_time).performClick();
		pw = picker();
		turn(pw, R.id.day);
		pw.dismiss();
		String when = new SimpleDateFormat("yyyy-MM-dd HH").format(c.getTime());
		// The time label adds ":00" to the picked hour.
		assertEquals(when + ":00", text(t, R.id.textView1_time));
		((EditText) t.findViewById(R.id.message)).setText("周末见");
		t.findViewById(R.id.commitinvitation).performClick();
		waitFor(() -> t.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
		// On success the screen finishes with RESULT_OK and the saved package as the
		// BackPackageBean extra.
		MoviePackageBean back = (MoviePackageBean) shadowOf(t).getResultIntent().getSerializableExtra("BackPackageBean");
		assertEquals("星河护卫|" + when + "|周末见", back.getMovie_title() + "|" + back.getDating_time() + "|"
				+ back.getMemo());
		// The package is read back as its recipient, with the recipient's own token.
		JSONObject saved = call("GET", "dating_package/" + back.getId() + "/?user_id=" + hong + "&token="
				+ token("13900000002"), null).getJSONObject("data");
		assertEquals("星河护卫|" + when + "|周末见", saved.getString("movie_title") + "|"
				+ saved.getString("dating_time") + "|" + saved.getString("memo"));
	}

	@Test
	public void sendAMoviePackageInAChatAndGrabItFromTheMessagesList() throws Exception {
		// Signing in as B first records B's id; signIn then switches to the main test user.
		logIn(ChatTest.B, ChatTest.PW);
		String bId = SharePerefData.getInstance().getUser_id();
		signIn();
		String nick = App.getInstance().getCurUser().getNickname();
		ContactTest.profile(bId).findViewById(R.id.btnSendMessage).performClick();
		ChatActivity chat = launch(nextStarted());
		chat.findViewById(R.id.btn_yingbao).performClick();
		// The package screen is started for a result, so the chat can add the card once it
		// returns.
		Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(bId, open.getStringExtra("userId_rallavel"));
		NewTicketActivity t = launch(open);
		t.findViewById(R.id.moveName).performClick();
		PopupWindow pw = picker();
		tapItem(pw, R.id.day, 1);
		pw.dismiss();
		t.findViewById(R.id.textView1_time).performClick();
		pw = picker();
		turn(pw, R.id.day);
		pw.dismiss();
		((EditText) t.findViewById(R.id.message)).setText("周末见");
		t.findViewById(R.id.commitinvitation).performClick();
		waitFor(() -> t.isFinishing());
		// Handing the result back to the chat adds the package card to the conversation.
		shadowOf(chat).receiveResult(open, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		ChatTest.tapCard(chat);
		ShowInvitationDialogActivity own = launch(ChatTest.started(ShowInvitationDialogActivity.class));
		assertEquals("星河护卫|周末见|" + nick + "的影包", text(own, R.id.tv_movieTitle_opened) + "|"
				+ text(own, R.id.tv_memo_opened) + "|" + text(own, R.id.sendconName));

		// Switches to B to see the package arrive on the other side.
		ChatTest.signIn(ChatTest.B, ChatTest.PW);
		WJ wj = mainScreen();
		wj.findViewById(R.id.rb_Message).performClick();
		// The messages tab is waited on until exactly one conversation, from the sender's
		// nickname, is shown.
		waitFor(() -> wj.findViewById(R.id.list) != null && ((ListView) wj.findViewById(R.id.list)).getChildCount() == 1
				&& nick.equals(ChatTest.text(((ListView) wj.findViewById(R.id.list)).getChildAt(0), R.id.name_item)));
		ListView conversations = (ListView) wj.findViewById(R.id.list);
		assertEquals("[影包]", ChatTest.text(conversations.getChildAt(0), R.id.message));
		shadowOf(conversations).performItemClick(0);
		ChatActivity received = launch(nextStarted());
		ChatTest.tapCard(received);
		ShowInvitationDialogActivity card = launch(ChatTest.started(ShowInvitationDialogActivity.class));
		waitFor(() -> "星河护卫".equals(text(card, R.id.tv_movieTitle)));
		assertEquals("周末见|" + nick, text(card, R.id.tv_memo) + "|" + text(card, R.id.firstName));
		// Opening the card grabs the package, and B is then recorded as its acceptor.
		card.findViewById(R.id.openticket).performClick();
		waitFor(() -> card.findViewById(R.id.open).getVisibility() == View.VISIBLE);
		assertEquals(nick + "的影包", text(card, R.id.sendconName));
		String id = ((MoviePackageBean) shadowOf(t).getResultIntent().getSerializableExtra("BackPackageBean")).getId();
		JSONObject saved = call("GET", "dating_package/" + id + "/?user_id=" + bId + "&token="
				+ SharePerefData.getInstance().getToken(), null).getJSONObject("data");
		assertEquals(bId, saved.getJSONArray("acceptors").getJSONObject(0).getString("id"));
	}

	@Test
	public void aPackageTheServerRefusesIsNotSent() throws Exception {
		signIn();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				ChatActivity.getStartIntent("CHATTYPE_SINGLE", "u999", "999", "", "", "1")).setup().get();
		chat.findViewById(R.id.btn_yingbao).performClick();
		Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
		NewTicketActivity t = launch(open);
		t.findViewById(R.id.commitinvitation).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("4004"));
		assertTrue(!t.isFinishing());
		// Backing out after the refusal returns no package, so the chat list stays empty.
		t.onBackPressed();
		shadowOf(chat).receiveResult(open, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
		assertEquals(0, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());
	}

	/** The texts of one view in each row the history list shows. */
	static String shown(ListView list, int viewId) {
		// An empty list gives "", which several assertions compare against.
		return String.join(",", rows(list, viewId));
	}

	@Test
	public void myInvitationsAndPackagesWithTheYearChoice() throws Exception {
		String ming = peer(this, "13900000001", "阿明", "1", 39.91, 116.41, null);
		String hong = peer(this, "13900000002", "小红", "0", 39.92, 116.42, null);
		String me = signIn(), auth = "&user_id=" + me + "&token=" + SharePerefData.getInstance().getToken();
		// One package received from 阿明, one sent to 小红 and one own invitation; each tab's count
		// and rows are checked against these.
		sendPackage("13900000001", ming, me, "夏日来信");
		call("POST", "dating_package/?" + auth.substring(1), "movie_title=星河护卫&invitee_id=" + hong);
		call("POST", "user/" + me + "/invitation/", "movie_title=猫的午后" + auth);
		WJ wj = mainScreen();
		((RadioButton) wj.findViewById(R.id.rb_Me)).setChecked(true);
		waitFor(() -> wj.findViewById(R.id.yingbao) != null && wj.findViewById(R.id.yingbao).isShown());
		wj.findViewById(R.id.yingbao).performClick();
		MyMoviePackageActivity my = launch(nextStarted());
		ListView list = (ListView) my.findViewById(R.id.listViewYingbao);
		RadioButton received = (RadioButton) my.findViewById(R.id.yingbao_shou);
		RadioButton sent = (RadioButton) my.findViewById(R.id.yingbao_fa);
		// In invitation mode the two buttons show counts: none received, one sent.
		waitFor(() -> "0|1".equals(received.getText() + "|" + sent.getText()));
		assertEquals("", shown(list, R.id.textView1_mood));
		sent.performClick();
		waitFor(() -> "《猫的午后》".equals(shown(list, R.id.textView1_mood)));
		// Switching to package mode changes the counts to one received and one sent.
		my.findViewById(R.id.radioMoie_Package).performClick();
		waitFor(() -> "小红".equals(shown(list, R.id.tvUserName_item)));
		assertEquals("收到的影包|1|1", text(my, R.id.tv_receive_package) + "|" + received.getText() + "|" + sent.getText());
		received.performClick();
		waitFor(() -> "阿明".equals(shown(list, R.id.tvUserName_item)));
		assertEquals("夏日来信", shown(list, R.id.tvMovie_item));
		// Passing null for the view opens the year dialog, whose item 1 is last year.
		my.chooseYear(null);
		String lastYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
		AlertDialog years = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(years).clickOnItem(1);
		// Nothing exists in last year, so the list empties and the received count drops to 0.
		waitFor(() -> "".equals(shown(list, R.id.tvUserName_item)) && "0".equals(received.getText()));
		assertEquals(lastYear + "年", text(my, R.id.year_time));
	}

	/** The invitation card for a package, started as a chat image tap starts it (extras, isYourself). */
	static ShowInvitationDialogActivity card(boolean mine, String... extras) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowInvitationDialogActivity.class);
		for (int i = 0; i < extras.length; i += 2) {
			open.putExtra(extras[i], extras[i + 1]);
		}
		// isYourself is static, so each card() call overwrites it before the activity is built.
		ShowInvitationDialogActivity.isYourself = mine;
		return Robolectric.buildActivity(ShowInvitationDialogActivity.class, open).setup().get();
	}

	@Test
	public void invitationCardOpensAReceivedPackage() throws Exception {
		String ming = peer(this, "13900000001", "阿明", "1", 39.91, 116.41, null);
		String me = signIn();
		String id = sendPackage("13900000001", ming, me, "夏日来信");
		// A received card is built from the package id and the sender's name and icon.
		ShowInvitationDialogActivity c = card(false, "movieID", id, "senderName", "阿明", "senderIcon", "");
		waitFor(() -> "夏日来信".equals(text(c, R.id.tv_movieTitle)));
		assertEquals("等你|2030-02-14 19|阿明", text(c, R.id.tv_memo) + "|" + text(c, R.id.tv_datingTime) + "|"
				+ text(c, R.id.firstName));
		c.findViewById(R.id.openticket).performClick();
		waitFor(() -> c.findViewById(R.id.open).getVisibility() == View.VISIBLE);
		// Grabbing the package shows the success toast and swaps the unopened view for the opened
		// one.
		assertEquals("抢包成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, c.findViewById(R.id.yinbao).getVisibility());
		assertEquals("夏日来信|阿明的影包", text(c, R.id.tv_movieTitle_opened) + "|" + text(c, R.id.sendconName));
		JSONObject saved = call("GET", "dating_package/" + id + "/?user_id=" + me + "&token="
				+ SharePerefData.getInstance().getToken(), null).getJSONObject("data");
		assertEquals(me, saved.getJSONArray("acceptors").getJSONObject(0).getString("id"));
		c.findViewById(R.id.close).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void ownCardShowsOpenedAndAGonePackageIsReported() throws Exception {
		signIn();
		// An empty motto makes the own card show its default memo text.
		ShowInvitationDialogActivity own = card(true, "movieID", "1", "moveTitle", "星河护卫", "datingTime",
				"2030-02-14 19", "motto", "");
		assertEquals(View.VISIBLE, own.findViewById(R.id.open).getVisibility());
		assertEquals("星河护卫|一起去看电影吧|" + App.getInstance().getCurUser().getNickname() + "的影包",
				text(own, R.id.tv_movieTitle_opened) + "|" + text(own, R.id.tv_memo_opened) + "|"
						+ text(own, R.id.sendconName));
		// Package 99 was never created, so opening it reports the package as cancelled and the
		// card stays closed.
		ShowInvitationDialogActivity gone = card(false, "movieID", "99", "senderName", "阿明", "senderIcon", "");
		gone.findViewById(R.id.openticket).performClick();
		waitFor(() -> "对方已经取消了影约！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, gone.findViewById(R.id.open).getVisibility());
	}

	@Test
	public void dateChoiceOffersTodayAndTheNextTwoDays() {
		SendInvitationDialogActivity d = Robolectric.buildActivity(SendInvitationDialogActivity.class).setup().get();
		// The first three radio buttons are labelled today, tomorrow and the day after, each with
		// its M/d date.
		RadioGroup days = (RadioGroup) d.findViewById(R.id.layoutDateContainer);
		Calendar c = Calendar.getInstance();
		SimpleDateFormat md = new SimpleDateFormat("M/d");
		String today = md.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 1);
		String tomorrow = md.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals("今天(" + today + ")|明天(" + tomorrow + ")|后天(" + md.format(c.getTime()) + ")",
				((TextView) days.getChildAt(0)).getText() + "|" + ((TextView) days.getChildAt(1)).getText() + "|"
						+ ((TextView) days.getChildAt(2)).getText());
		days.getChildAt(1).performClick();
		assertEquals(days.getChildAt(1).getId(), days.getCheckedRadioButtonId());
		// Confirm finishes the dialog once a day is checked.
		d.findViewById(R.id.btnConfirm).performClick();
		assertTrue(d.isFinishing());
	}
}
