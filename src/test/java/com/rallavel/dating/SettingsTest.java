/*
 * Robolectric tests drive the settings screens against the local backend on port 8731. Each test
 * starts from a logged-out session with the tab fragment cache cleared, then logs in with its own
 * phone number, so one test's password change never touches another test's account. Screens are
 * reached by clicking views and launching the next started intent. Results are checked in two
 * places: on screen, through toasts, visibility and finishing, and on the server, through
 * AccountTest.token logins or the personal_config data read by privacy().
 */
package com.rallavel.dating;

import static com.rallavel.dating.AccountTest.clickText;
import static com.rallavel.dating.AccountTest.field;
import static com.rallavel.dating.AccountTest.token;
import static com.rallavel.dating.AccountTest.type;
import static com.rallavel.dating.AccountTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallavel.dating.activity.LoginActivity;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.group.database.ContactDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Settings and logout, account and password, privacy, help, games. */
public class SettingsTest extends AppTestCase {

	/**
	 * Logging out and clearing cached tab fragments comes first, so a WJ built in a test creates
	 * fresh fragments for that test's activity instead of finding ones left by an earlier test.
	 */
	@Before
	public void loggedOut() throws Exception {
		SharePerefData.getInstance().setToken(null);
		SharePerefData.getInstance().setUser_id(null);
		StartTest.noTabFragments();
	}

	/**
	 * Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden; the view must exist
	 * in the activity's layout, since the result of findViewById is used directly.
	 */
	private static boolean shows(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The user's privacy settings as the server has them. */
	private static JsonObject privacy() {
		// The user id and token come from the shared preferences, so this only works after logIn.
		// Both go into the request, the body is decoded as UTF-8 JSON, and only its "data" object
		// is returned.
		SharePerefData p = SharePerefData.getInstance();
		try (InputStream in = new URL("http://127.0.0.1:8731/api/user/" + p.getUser_id() + "/personal_config/?user_id="
				+ p.getUser_id() + "&token=" + p.getToken()).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
					.getAsJsonObject("data");
		} catch (IOException e) {
			// Rethrowing as unchecked keeps privacy() free of a throws clause, so the waitFor
			// lambdas below can call it directly.
			throw new UncheckedIOException(e);
		}
	}

	@Test
	public void logoutFromSettingsClearsTheSession() throws Exception {
		logIn("13700000001", "secret1");
		WJ wj = Robolectric.buildActivity(WJ.class).setup().get();
		wj.findViewById(R.id.rb_Me).performClick();
		// The Me tab's views appear only once its fragment is attached, so the Set row is waited
		// for before it is clicked.
		waitFor(() -> wj.findViewById(R.id.Set) != null);
		wj.findViewById(R.id.Set).performClick();
		SetActivity set = launch(nextStarted());
		// Checking that contacts are stored before logout makes the later emptiness check show
		// that logout cleared them, not that none were ever saved.
		assertFalse(new ContactDatabase().loadBean().isEmpty());
		set.findViewById(R.id.btn_activity_set).performClick();
		// Logout must open LoginActivity and reset the session: token and user id become empty
		// strings rather than null, while the app's current user and the IM user become null.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(App.getInstance().getCurUser());
		assertEquals("", SharePerefData.getInstance().getToken());
		assertEquals("", SharePerefData.getInstance().getUser_id());
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertTrue(new ContactDatabase().loadBean().isEmpty());
	}

	@Test
	public void accountShowsTheNumbersAndChangesThePassword() throws Exception {
		logIn("13700000002", "secret2");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.account).performClick();
		AccountActivity account = launch(nextStarted());
		// The account screen shows the logged-in phone number and the current user's uid.
		assertEquals("13700000002", ((TextView) account.findViewById(R.id.phone)).getText().toString());
		assertEquals(App.getInstance().getCurUser().getUid(), ((TextView) account.findViewById(R.id.tx_wdyh)).getText()
				.toString());
		account.findViewById(R.id.layoutset).performClick();
		ModifyPassWordActivity modify = launch(nextStarted());
		type(modify, R.id.edLoginDatingNo, "secret2");
		type(modify, R.id.edLogin_new_one, "changed2");
		type(modify, R.id.edLogin_new_two, "changed2");
		modify.findViewById(R.id.subimt_mm).performClick();
		// The screen finishes only after a successful change, so waiting on isFinishing also waits
		// for the server's reply before the toast is read.
		waitFor(modify::isFinishing);
		assertEquals("修改密码成功!!", ShadowToast.getTextOfLatestToast());
		// A token login returning 1000 with the new password and 2003 with the old one shows the
		// server now holds only the new password.
		assertEquals(1000, token("13700000002", "changed2").get("code").getAsInt());
		assertEquals(2003, token("13700000002", "secret2").get("code").getAsInt());
	}

	@Test
	public void passwordChangeChecksTheFieldsAndTheOldPassword() throws Exception {
		logIn("13700000003", "secret3");
		ModifyPassWordActivity modify = Robolectric.buildActivity(ModifyPassWordActivity.class).setup().get();
		// Each row holds the old password, the new one, the repeat and the expected toast. Each
		// row breaks exactly one rule, in the order the screen checks them: empty old password,
		// old one shorter than six ("secr" has 4 characters), empty new one, new one shorter than
		// six, empty repeat, and a repeat that differs. The toast is asserted right after the
		// click, so each check has to fire without waiting for a reply.
		String[][] cases = { { "", "changed3", "changed3", "旧密码不能为空" },
				{ "secr", "changed3", "changed3", "旧密码不能少于6位数!" },
				{ "secret3", "", "changed3", "新密码不能为空!" },
				{ "secret3", "chan", "chan", "新密码不能位6位数!" },
				{ "secret3", "changed3", "", "再次输入密码不能空!" },
				{ "secret3", "changed3", "changed4", "2次输入密码不相同!" } };
		for (String[] c : cases) {
			type(modify, R.id.edLoginDatingNo, c[0]);
			type(modify, R.id.edLogin_new_one, c[1]);
			type(modify, R.id.edLogin_new_two, c[2]);
			modify.findViewById(R.id.subimt_mm).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// a wrong old password: the server refuses, the screen stays
		type(modify, R.id.edLoginDatingNo, "wrong33");
		type(modify, R.id.edLogin_new_one, "changed3");
		type(modify, R.id.edLogin_new_two, "changed3");
		modify.findViewById(R.id.subimt_mm).performClick();
		// A refused change leaves no screen change to wait for, so the test waits a fixed second
		// for the reply before checking that the screen is still open.
		long replied = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > replied);
		assertFalse(modify.isFinishing());
		// Logging in with secret3 still succeeds, so the refused request left the password
		// unchanged.
		assertEquals(1000, token("13700000003", "secret3").get("code").getAsInt());
	}

	@Test
	public void privacySwitchesAreLoadedFromAndSavedToTheServer() throws Exception {
		logIn("13700000004", "secret4");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		clickText(set, "隐私设置");
		PrivacyActivity privacy = launch(nextStarted());
		// the server's defaults: shown nearby, findable by phone
		waitFor(() -> shows(privacy, R.id.iv_switch_open_searchbyphone));
		assertTrue(shows(privacy, R.id.iv_switch_close_distance));
		privacy.findViewById(R.id.iv_switch_close_distance).performClick();
		// Clicking the visible image of a setting saves it as "0" on the server, and polling
		// privacy() waits for that write to land.
		waitFor(() -> "0".equals(privacy().get("show_in_nearby").getAsString()));
		privacy.findViewById(R.id.iv_switch_open_searchbyphone).performClick();
		waitFor(() -> "0".equals(privacy().get("search_by_phone").getAsString()));
		// Saving the second setting must leave the first one at "0".
		assertEquals("0", privacy().get("show_in_nearby").getAsString());

		// A freshly built screen reads both saved values back, so the other image of each pair is
		// now the visible one.
		PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
		waitFor(() -> shows(again, R.id.iv_switch_open_distance));
		assertTrue(shows(again, R.id.iv_switch_close_searchbyphone));
	}

	@Test
	public void helpFromTheMeTabSendsFeedbackAndShowsTheVersionNotes() throws Exception {
		logIn("13700000005", "secret5");
		WJ wj = Robolectric.buildActivity(WJ.class).setup().get();
		wj.findViewById(R.id.rb_Me).performClick();
		waitFor(() -> wj.findViewById(R.id.Help) != null);
		wj.findViewById(R.id.Help).performClick();
		HelpActivity help = launch(nextStarted());
		help.findViewById(R.id.layoutHelp).performClick();
		FeedbackActivity feedback = launch(nextStarted());
		feedback.findViewById(R.id.help_send_1).performClick();
		// Sending with both fields empty is refused with a toast before anything is stored.
		waitForToast("请填写内容或联系方式");
		type(feedback, R.id.help_content, "希望增加夜场电影");
		type(feedback, R.id.help_phone, "13700000005");
		feedback.findViewById(R.id.help_send_1).performClick();
		waitForToast("反馈成功");
		// The server's in-memory store is read through the reflective field helper: exactly one
		// feedback entry must exist, and it must hold the typed content.
		List<?> stored = (List<?>) field(field(server, "store"), "feedback");
		assertEquals(1, stored.size());
		assertEquals("希望增加夜场电影", ((Map<?, ?>) stored.get(0)).get("content"));

		// layouthelp is a different row from layoutHelp above; it opens the version notes screen.
		help.findViewById(R.id.layouthelp).performClick();
		Intent notes = nextStarted();
		assertEquals(SoftVersionDesActivity.class.getName(), notes.getComponent().getClassName());
		SoftVersionDesActivity des = launch(notes);
		clickText(des, "返回");
		assertTrue(des.isFinishing());
	}

	@Test
	public void gamesPageOpensAndGoesBack() {
		GamesActivity games = Robolectric.buildActivity(GamesActivity.class).setup().get();
		// The placeholder text can be clicked but leaves the games screen open; only the back
		// button finishes it.
		clickText(games, "敬请期待"); // showGamesDetail: nothing yet
		assertFalse(games.isFinishing());
		games.findViewById(R.id.btnBackGamesList).performClick();
		assertTrue(games.isFinishing());
	}
}
