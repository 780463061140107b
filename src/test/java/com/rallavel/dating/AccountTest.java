/*
 * Robolectric tests that drive the login, register and forgot-password screens and then check the
 * outcome on both sides. On the client they check the current user, saved prefs, chat login and
 * the contact table; on the server they make a direct token request over HTTP. The @Before resets
 * the saved account so each test starts logged out. The helpers find views by their text, type
 * into fields, poll for toasts, and read the verification code the server generated from its
 * in-memory store by reflection.
 */
package com.rallavel.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallavel.dating.activity.ForgetPwdActivity;
import com.rallavel.dating.activity.LoginActivity;
import com.rallavel.dating.activity.RegistActivity;
import com.rallavel.dating.utils.AuthorCheck;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.group.database.ContactDatabase;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;

/** Login and its gate, auto-login, third-party login, share, register, forgot password. */
public class AccountTest extends AppTestCase {

	/**
	 * Clearing the token, user id and phone is what makes the login gate and auto-login see no
	 * user. The role flag goes back to 1 and the openid property is cleared, so one test's role or
	 * third-party id cannot leak into the next.
	 */
	@Before
	public void loggedOut() {
		SharePerefData prefs = SharePerefData.getInstance();
		prefs.setToken(null);
		prefs.setUser_id(null);
		prefs.setUserPhone(null);
		prefs.setRole_flag(1);
		System.clearProperty("umeng.openid");
		// each screen's countdown on its own thread: a countdown left running by an earlier test
		// would hold up the serial executor for a minute
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Looks only at fields declared on the object's own class; a field declared in a superclass
	 * throws NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The code the backend stand-in sent to a phone (the stand-in only logs it; its store keeps it). */
	private String codeSentTo(String phone) throws Exception {
		// Follows server.store.captchas, a map keyed by phone, to that entry's code field. If no
		// code was sent to the phone, the entry is null and field() fails with a
		// NullPointerException.
		Object captcha = ((Map<?, ?>) field(field(server, "store"), "captchas")).get(phone);
		return (String) field(captcha, "code");
	}

	/** The server's token reply for a username and password, as another client would ask for it. */
	static JsonObject token(String username, String password) throws Exception {
		// The username and password go into the query string unencoded, so an & inside a value
		// adds a parameter. The third-party test uses this to append thirdparty=weixin.
		try (InputStream in = new URL("http://127.0.0.1:8731/api/token/?username=" + username + "&password="
				+ password).openStream()) {
			// Reads the whole body and parses it as a JSON object; callers then read either code
			// or data from it.
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Clicks the view showing this text (layout buttons that only have android:onClick). */
	static void clickText(Activity a, String text) {
		// Searches the whole decor view depth-first, so the first view whose text equals this
		// exactly wins, whether or not it is visible.
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		v.performClick();
	}

	private static View withText(View v, String text) {
		// contentEquals compares the characters whatever the CharSequence type is, so a Spanned
		// text still matches a plain String.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		// A view that is not a ViewGroup fails the loop condition at once, so leaves end the
		// recursion.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void waitForToast(String text) {
		// Passes as soon as any toast with this text has been shown since the last reset, so tests
		// that expect the same text twice call ShadowToast.reset in between.
		waitFor(() -> ShadowToast.showedToast(text));
	}

	@Test
	public void loginWithPhoneAndPassword() throws Exception {
		logIn("13800000001", "secret1");
		assertEquals("13800000001", App.getInstance().getCurUser().getPhone_number());
		// The login progress dialog must be closed once login has finished.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 正在登录
		assertEquals(App.getInstance().getCurUser().getId(), SharePerefData.getInstance().getUser_id());
		// A second token request for the same account must return the saved token, so the test
		// relies on the server handing out the same token on repeated requests.
		assertEquals(token("13800000001", "secret1").getAsJsonObject("data").get("token").getAsString(),
				SharePerefData.getInstance().getToken());
		assertEquals(App.getInstance().getCurUser().getHuanxin().getUsername(),
				EMChatManager.getInstance().getCurrentUser());
		assertEquals("13800000001", SharePerefData.getInstance().getUserPhone());
		// The logged-in user's own chat name must also be stored in the contact table.
		assertTrue(new ContactDatabase().loadBean().stream()
				.anyMatch(c -> EMChatManager.getInstance().getCurrentUser().equals(c.getHuanxin())));
	}

	@Test
	public void loginRefusesEmptyFieldsAWrongPasswordAndAnUnknownPhone() {
		Accounts.create(server, "13800000003", "secret3");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty, the phone is checked first; once a phone is typed, the password
		// message follows.
		login.findViewById(R.id.btnLogin).performClick();
		waitForToast("请输入手机号");
		type(login, R.id.edLoginDatingNo, "13800000003");
		login.findViewById(R.id.btnLogin).performClick();
		waitForToast("请输入登录密码");
		for (String[] wrong : new String[][] { { "13800000003", "secret4" }, { "13800000004", "secret3" } }) {
			// The reset makes the second pass wait for its own error toast instead of matching the
			// one from the first pass.
			ShadowToast.reset();
			type(login, R.id.edLoginDatingNo, wrong[0]);
			type(login, R.id.edLoginPasswd, wrong[1]);
			login.findViewById(R.id.btnLogin).performClick();
			waitForToast("手机号或密码错误");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		assertNull(App.getInstance().getCurUser());
		// After the failed logins the saved token reads back as an empty string, not null, even
		// though the @Before set it to null.
		assertEquals("", SharePerefData.getInstance().getToken());
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginGateSendsALoggedOutUserToTheLoginScreenOnce() {
		WJ wj = Robolectric.buildActivity(WJ.class).setup().get();
		// A click behind the gate must start LoginActivity with FLAG_ACTIVITY_NEW_TASK and show
		// one toast; the null check on the next started activity proves that no second start
		// happened.
		wj.findViewById(R.id.radioSpy).performClick(); // the role switch is behind the gate
		Intent gate = nextStarted();
		assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
		assertTrue((gate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("您尚未登录，请登陆后在进行操作", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		logIn("13800000006", "secret6");
		// After a real login the same gate check must report a logged-in user.
		assertFalse(AuthorCheck.isNOlogin(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void storedTokenLogsInOnTheMainScreen() throws Exception {
		Accounts.create(server, "13800000007", "secret7");
		JsonObject data = token("13800000007", "secret7").getAsJsonObject("data");
		SharePerefData.getInstance().setUser_id(data.get("user_id").getAsString());
		SharePerefData.getInstance().setToken(data.get("token").getAsString());
		// Only a token and user id from an earlier session are saved before the main screen opens;
		// auto-login must fetch the user and log into chat with no input, and it runs in the
		// background, hence the wait.
		Robolectric.buildActivity(WJ.class).setup();
		waitFor(() -> EMChatManager.getInstance().getCurrentUser() != null);
		assertEquals("13800000007", App.getInstance().getCurUser().getPhone_number());
		assertEquals(App.getInstance().getCurUser().getHuanxin().getUsername(),
				EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void weChatSignInMakesTheServerAccountAndFindsItAgain() throws Exception {
		// The test relies on the third-party sign-in taking its openid from this property; the
		// @Before clears it again.
		System.setProperty("umeng.openid", "wx-openid-1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		clickText(login, "微信");
		waitFor(() -> login.isFinishing() && App.getInstance().getCurUser() != null);
		String id = App.getInstance().getCurUser().getId();
		// The server must accept the openid as both username and password with the thirdparty flag
		// and return the same user id that the app received.
		assertEquals(id, token("wx-openid-1", "wx-openid-1&thirdparty=weixin").getAsJsonObject("data")
				.get("user_id").getAsString());
		assertEquals(App.getInstance().getCurUser().getHuanxin().getUsername(),
				EMChatManager.getInstance().getCurrentUser());

		// signed out, the same WeChat account signs in to the same server account
		SharePerefData.getInstance().setToken(null);
		// Only the client side is cleared; the second sign-in must find the existing server
		// account and return the same id instead of creating another.
		App.getInstance().setCurUser(null);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		clickText(again, "微信");
		waitFor(() -> again.isFinishing() && App.getInstance().getCurUser() != null);
		assertEquals(id, App.getInstance().getCurUser().getId());
	}

	@Test
	public void shareBoardReportsTheShare() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		clickText(login, "分享影约");
		waitForToast("SINA 分享成功啦");
	}

	@Test
	public void registerANewAccountThenLogInWithIt() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		clickText(login, "注册");
		RegistActivity reg = launch(nextStarted());
		type(reg, R.id.edMobileNo, "13900000001");
		Button code = (Button) reg.findViewById(R.id.getConfirmPwd);
		code.performClick();
		waitForToast("验证码已发送");
		// The text is checked straight after the toast, so the countdown must still read 60 and
		// the button must not accept clicks.
		assertEquals("60", code.getText().toString());
		assertFalse(code.isClickable());
		// Types the exact code the server stored for this phone.
		type(reg, R.id.edConfirmPasswd_1, codeSentTo("13900000001"));
		type(reg, R.id.edPasswd, "newuser1");
		reg.findViewById(R.id.btnQueding).performClick();
		waitFor(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// After registering, a new login screen comes up with the new phone already filled in.
		assertEquals("13900000001", ((EditText) next.findViewById(R.id.edLoginDatingNo)).getText().toString());
		type(next, R.id.edLoginPasswd, "newuser1");
		next.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> next.isFinishing() && App.getInstance().getCurUser() != null);
		assertEquals("13900000001", App.getInstance().getCurUser().getPhone_number());
	}

	@Test
	public void registerRefusesABadPhoneATakenPhoneAWrongCodeAndAShortPassword() throws Exception {
		Accounts.create(server, "13900000002", "secret2");
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// A five-digit phone is refused before any code is requested; the registered phone is then
		// refused on the code request.
		type(reg, R.id.edMobileNo, "12345");
		reg.findViewById(R.id.getConfirmPwd).performClick();
		waitForToast("手机号格式不正确");
		type(reg, R.id.edMobileNo, "13900000002");
		reg.findViewById(R.id.getConfirmPwd).performClick();
		waitForToast("该手机号已注册");

		// A fresh screen avoids the countdown started by the earlier code request.
		reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(reg, R.id.edMobileNo, "13900000003");
		reg.findViewById(R.id.getConfirmPwd).performClick();
		waitForToast("验证码已发送");
		String sent = codeSentTo("13900000003");
		type(reg, R.id.edConfirmPasswd_1, sent);
		type(reg, R.id.edPasswd, "short");
		reg.findViewById(R.id.btnQueding).performClick();
		// Even with the right code, a five-character password is refused.
		waitForToast("密码太短");
		// Picks a six-digit code that surely differs from the one sent, so the wrong-code check
		// cannot pass by chance.
		type(reg, R.id.edConfirmPasswd_1, sent.equals("000000") ? "111111" : "000000");
		type(reg, R.id.edPasswd, "longenough");
		reg.findViewById(R.id.btnQueding).performClick();
		waitForToast("验证码无效!");
		assertFalse(reg.isFinishing());
		// The last check goes to the server rather than the client and pins its reply code for the
		// new phone and password after all the refusals.
		assertEquals(2004, token("13900000003", "longenough").get("code").getAsInt());
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
		Accounts.create(server, "13800000005", "oldpass1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		clickText(login, "忘记密码");
		ForgetPwdActivity forget = launch(nextStarted());
		type(forget, R.id.edMobileNo, "13800000005");
		Button code = (Button) forget.findViewById(R.id.getConfirmPwd);
		code.performClick();
		waitForToast("验证码已发送");
		// The countdown may already have ticked once by now, so 59 is accepted as well as 60.
		waitFor(() -> "60".contentEquals(code.getText()) || "59".contentEquals(code.getText()));
		assertFalse(code.isClickable());
		type(forget, R.id.edConfirmPasswd_1, codeSentTo("13800000005"));
		type(forget, R.id.edPasswd, "newpass1");
		forget.findViewById(R.id.btnQueding).performClick();
		waitForToast("修改成功");
		// After the reset, the forgot screen starts the login screen, which must accept the new
		// password.
		LoginActivity back = launch(nextStarted());
		type(back, R.id.edLoginDatingNo, "13800000005");
		type(back, R.id.edLoginPasswd, "newpass1");
		back.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> back.isFinishing() && App.getInstance().getCurUser() != null);
		// The server's reply code for the old password is pinned after the reset.
		assertEquals(2003, token("13800000005", "oldpass1").get("code").getAsInt());
	}

	@Test
	public void forgottenPasswordRefusesAnUnknownPhoneAShortPasswordAndAWrongCode() throws Exception {
		Accounts.create(server, "13800000008", "oldpass8");
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(forget, R.id.edMobileNo, "13800000009");
		forget.findViewById(R.id.getConfirmPwd).performClick();
		// An unknown phone is refused at the code request.
		waitForToast("该用户不存在");
		type(forget, R.id.edMobileNo, "13800000008");
		forget.findViewById(R.id.getConfirmPwd).performClick();
		waitForToast("验证码已发送");
		String sent = codeSentTo("13800000008");
		type(forget, R.id.edConfirmPasswd_1, sent);
		type(forget, R.id.edPasswd, "short");
		forget.findViewById(R.id.btnQueding).performClick();
		waitForToast("密码太短");
		// As in the register test, the code typed here cannot equal the one sent.
		type(forget, R.id.edConfirmPasswd_1, sent.equals("000000") ? "111111" : "000000");
		type(forget, R.id.edPasswd, "newpass8");
		forget.findViewById(R.id.btnQueding).performClick();
		waitForToast("验证码无效!");
		// After the refusals, the server's reply code for the old password is pinned, so a partial
		// reset would show up here.
		assertEquals(1000, token("13800000008", "oldpass8").get("code").getAsInt());
	}
}
