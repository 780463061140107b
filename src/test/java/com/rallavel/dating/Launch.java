/*
 * Drives the app end to end under Robolectric without assertions. It starts a BackendServer on its
 * fixed port and restores the saved UserPreference.xml into the app's shared_prefs folder. It then
 * opens the launcher intent and follows each started activity until a WJ instance is open. open
 * builds each screen from an intent, and nextStarted advances the main looper through run until
 * the shadow application reports the next started intent. When WJ is open, show prints its top
 * bar, tabs and fragment area, and the prefs file is copied back out for the next run.
 */
package com.rallavel.dating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.dating.activity.GuideActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * The start command (README, "Start"); not part of the test suite. Starts the backend stand-in, launches
 * the manifest's launcher activity as the host's launcher does, runs the looper through splash, guide or
 * ad to the main screen, and prints what the main screen shows. The app's settings ("UserPreference":
 * the first-run flag, the login) are kept in target/launch/ from one run to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/**
	 * Relative to the working directory; copied into the app's data dir before launch and back
	 * here only after a run reaches WJ.
	 */
	private static final Path SAVED = Paths.get("target/launch/UserPreference.xml");

	private static void say(String line) {
		System.out.println("[start] " + line);
	}

	@Test
	public void start() throws Exception {
		// Started before any activity exists so the first screen's requests can reach it; the
		// finally block stops it even when a screen never appears.
		BackendServer server = BackendServer.start(BackendServer.PORT, null);
		Application app = RuntimeEnvironment.getApplication();
		// The file behind the SharedPreferences named UserPreference; restoring it before any
		// activity is built means the first screen already reads the last run's values.
		File prefs = new File(app.getDataDir(), "shared_prefs/UserPreference.xml");
		try {
			if (Files.exists(SAVED)) {
				// A fresh data dir may lack shared_prefs, and Files.copy fails when the target's
				// parent folder is missing.
				prefs.getParentFile().mkdirs();
				Files.copy(SAVED, prefs.toPath(), StandardCopyOption.REPLACE_EXISTING);
				say("settings from the last run: " + SAVED);
			}
			say("backend stand-in on http://127.0.0.1:" + BackendServer.PORT + "/");
			// Resolved from the manifest's MAIN/LAUNCHER activity, the same intent a home-screen
			// launcher sends.
			Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity screen = open(launcher);
			// Each pass opens one screen; nextStarted throws if a screen starts nothing within its
			// wait, so a stuck screen ends the run instead of looping forever.
			while (!(screen instanceof WJ)) {
				// The guide only moves on once its start button is tapped, so it is swiped and
				// tapped here before waiting for the next screen.
				if (screen instanceof GuideActivity) {
					swipeThroughTheGuide((GuideActivity) screen);
				}
				screen = open(nextStarted(screen));
			}
			run(3000); // the main screen's first replies
			show((WJ) screen);
			// Reached only when WJ opened; any exception above leaves the saved copy as it was.
			Files.createDirectories(SAVED.getParent());
			Files.copy(prefs.toPath(), SAVED, StandardCopyOption.REPLACE_EXISTING);
		} finally {
			server.stop();
		}
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// Only the component's class name is used to pick the class; the full intent is still
		// handed to the activity so its extras arrive.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		say("screen " + cls.getSimpleName());
		// setup takes the activity through create, start, resume and visible, so its views exist
		// when this returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper (and its clock) for a while, as the device's time passes. */
	private static void run(long millis) throws InterruptedException {
		// Advances device time in 100 ms slices with a 20 ms real sleep each, so work on other
		// threads can post back; run(3000) is 30 slices: 3 s of looper time, about 0.6 s of wall
		// time.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Waits (at most 30 s) for the activity that the current screen starts. */
	private static Intent nextStarted(Activity current) throws InterruptedException {
		// Only a screen containing the ad image view logs it; the drawable is expected to be
		// loaded by then.
		if (current.findViewById(R.id.imageView1_ad) != null) {
			ImageView ad = (ImageView) current.findViewById(R.id.imageView1_ad);
			say("  the launch ad, an image of " + ad.getDrawable().getIntrinsicWidth() + "x"
					+ ad.getDrawable().getIntrinsicHeight() + " from the server");
		}
		// 300 tries of run(100) make 30 s of looper time, about 6 s of real sleep.
		for (int i = 0; i < 300; i++) {
			// Each call removes the intent from the shadow's queue, so an intent is returned only
			// once.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			run(100);
		}
		throw new IllegalStateException(current.getClass().getSimpleName() + " started no other screen");
	}

	/** The user swipes through the guide pages to the last one and taps its button. */
	private static void swipeThroughTheGuide(GuideActivity guide) throws InterruptedException {
		// Expects the guide's content view to be a ViewPager directly.
		ViewPager pages = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		// The pager keeps neighbouring pages as children, so one page is seen at several
		// positions; the set drops repeats and keeps first-seen order.
		Set<String> seen = new LinkedHashSet<String>();
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			pages.setCurrentItem(i);
			run(300);
			for (int c = 0; c < pages.getChildCount(); c++) {
				seen.add(String.join(" ", texts(pages.getChildAt(c))));
			}
		}
		say("  guide pages: " + String.join(" / ", seen));
		TextView start = (TextView) guide.findViewById(R.id.iv_start);
		say("  tap \"" + start.getText() + "\"");
		// The screen this click starts is picked up by nextStarted back in the loop.
		start.performClick();
	}

	private static void show(WJ wj) {
		System.out.println();
		System.out.println("=== " + ((TextView) wj.findViewById(R.id.topbar_text)).getText() + " ===");
		List<String> top = new ArrayList<String>();
		// Each id is cast to TextView, so all five must exist in WJ's layout; hidden ones are
		// simply left off the line.
		for (int id : new int[] { R.id.tv_NewInvitation, R.id.radioReal, R.id.radioSpy, R.id.message_add, R.id.btnFilter }) {
			TextView v = (TextView) wj.findViewById(id);
			if (v.isShown()) {
				// A checked button is bracketed: a checked radio labelled X prints as "[X]".
				top.add(v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? "[" + v.getText() + "]" : v.getText()
						.toString());
			}
		}
		System.out.println("top bar: " + String.join("  ", top));
		List<String> tabs = new ArrayList<String>();
		// Every child of this group is cast to CompoundButton.
		ViewGroup bar = (ViewGroup) wj.findViewById(R.id.rgp_base);
		for (int i = 0; i < bar.getChildCount(); i++) {
			CompoundButton tab = (CompoundButton) bar.getChildAt(i);
			tabs.add(tab.isChecked() ? "[" + tab.getText() + "]" : tab.getText().toString());
		}
		System.out.println("tabs:    " + String.join("  ", tabs));
		System.out.println("screen:");
		// texts returns nothing when the fragment area is hidden or no visible TextView inside it
		// has text.
		if (texts(wj.findViewById(R.id.layout_fragment)).isEmpty()) {
			System.out.println("  (no text, no list)");
		}
		print(wj.findViewById(R.id.layout_fragment), "  ");
		System.out.println();
	}

	/** The texts a view shows, in order. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// isShown is false if this view or any ancestor is hidden, so a hidden branch contributes
		// nothing.
		if (!v.isShown()) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Newlines become spaces so each text stays on one output line.
			out.add(((TextView) v).getText().toString().replace('\n', ' '));
		}
		// The instanceof check in the condition stops the loop at once for views that are not
		// groups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	/** What a screen shows: its texts, and each list with its rows. */
	private static void print(View v, String indent) {
		if (!v.isShown()) {
			return;
		}
		// Tested before the ViewGroup case: the row count comes from the adapter, but only
		// laid-out children are printed. An adapter of 20 items with 6 rows on screen prints
		// "list, 20 rows:" and 6 lines.
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			int rows = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
			System.out.println(indent + "list, " + rows + " rows:");
			for (int i = 0; i < list.getChildCount(); i++) {
				List<String> row = texts(list.getChildAt(i));
				if (!row.isEmpty()) {
					System.out.println(indent + "  - " + String.join(" | ", row));
				}
			}
		} else if (v instanceof TextView) {
			if (((TextView) v).getText().length() > 0) {
				System.out.println(indent + ((TextView) v).getText().toString().replace('\n', ' '));
			}
		} else if (v instanceof ViewGroup) {
			// Plain containers add no line and no indent of their own.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
