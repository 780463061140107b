package com.rallavel.dating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.rallavel.dating.activity.LoginActivity;
import com.rallavel.framework.application.App;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Accounts;
import server.BackendServer;

/** Starts the backend stand-in with a fresh store for each test, and drives the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(8731, null);
		// The IM stand-in keeps one store per process; each test starts it empty like the server.
		Class<?> store = Class.forName("com.easemob.chat.EMStore");
		for (String name : new String[] { "accounts", "groups" }) {
			Field f = store.getDeclaredField(name);
			f.setAccessible(true);
			((Map<?, ?>) f.get(null)).clear();
		}
		Field current = store.getDeclaredField("currentUser");
		current.setAccessible(true);
		current.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Creates an account on the server and signs in with it through LoginActivity, as a user does;
	 * returns once the profile is loaded and the screen has closed.
	 */
	protected LoginActivity logIn(String phone, String password) {
		Accounts.create(server, phone, password);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edLoginDatingNo)).setText(phone);
		((EditText) login.findViewById(R.id.edLoginPasswd)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> login.isFinishing() && App.getInstance().getCurUser() != null);
		return login;
	}

	/** Runs the main looper (and its clock) until the condition holds, for at most ten real seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the activity an intent names, as the host would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
