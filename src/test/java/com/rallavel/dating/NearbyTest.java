/*
 * Robolectric tests that drive the main screen's Nearby list against the local backend on port
 * 8731. Other users are registered over HTTP as their own phones would do it. The device position
 * is fed through the shadow LocationManager, and the tests check the list's rows, distances,
 * filters and paging. Each test registers peers and logs in before it sets the position and builds
 * the screen. Rows appear only after the backend replies, so checks poll with waitFor instead of
 * asserting at once. The @Before hook empties the fragment factory's cache so every test gets its
 * own Nearby fragment.
 */
package com.rallavel.dating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.baidu.BaiduLocation;
import com.rallavel.dating.fragment.FragmentFactory;
import com.rallavel.framework.application.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;

/** The Nearby tab on the main screen, for the position the location stand-in reports. */
@Config(qualifiers = "w400dp-h800dp")
public class NearbyTest extends AppTestCase {

	/** Calls the backend as another phone would; returns the reply's JSON. */
	static JSONObject call(String method, String path, String body) throws Exception {
		// The path carries its own query string and is appended after /api/. The form body is sent
		// as raw UTF-8 bytes, which is why the content type names that charset for non-ASCII
		// nicknames.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8731/api/" + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// HttpURLConnection throws on an error status when the stream is read, so a refused
		// backend call fails the test instead of returning an error body.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			return new JSONObject(buf.toString("UTF-8"));
		}
	}

	/**
	 * Another user, signed up with a gender, seen at a position (its phone asked for its own nearby
	 * list there), with an invitation to the movie when one is given; returns its user id.
	 */
	static String peer(AppTestCase t, String phone, String nickname, String gender, double lat, double lng,
			String movie) throws Exception {
		Accounts.create(t.server, phone, "pw1234");
		// The token reply's data object holds user_id and token, and every later call sends both
		// as the auth pair.
		JSONObject login = call("GET", "token/?username=" + phone + "&password=pw1234", null).getJSONObject("data");
		String id = login.getString("user_id"), auth = "user_id=" + id + "&token=" + login.getString("token");
		call("PUT", "user/" + id + "/info/", "nickname=" + nickname + "&gender=" + gender + "&" + auth);
		// The query gives longitude before latitude, the reverse of this method's parameter order.
		call("GET", "user/new_nearby/?longitude=" + lng + "&latitude=" + lat + "&page=1&" + auth, null);
		if (movie != null) {
			// The movie title sent here is what the list later shows in its mood column.
			call("POST", "user/" + id + "/invitation/", "movie_title=" + movie + "&dating_time=2030-01-01 20&" + auth);
		}
		return id;
	}

	/** The device's last known position, as the location stand-in reports it, read as Splash does. */
	static void locateAt(double lat, double lng) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The waitFor compares with ==, so it holds only once App stores exactly the doubles
		// passed in.
		new BaiduLocation().startLocation();
		waitFor(() -> App.getInstance().getLat() == lat && App.getInstance().getLng() == lng);
	}

	/** The main screen, on its default tab Nearby. */
	static WJ mainScreen() {
		// setup() runs the activity through create, start and resume, so the Nearby tab is already
		// attached when this returns.
		return Robolectric.buildActivity(WJ.class).setup().get();
	}

	static ListView nearbyList(WJ wj) {
		return (ListView) wj.findViewById(R.id.listViewNearby);
	}

	/** The text of a view in each row the list shows, top to bottom. */
	static List<String> rows(ListView list, int viewId) {
		List<String> out = new ArrayList<String>();
		// Only children the list has laid out are read, not every adapter item, and rows lacking
		// the view are skipped. The result can therefore be shorter than the child count.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView v = (TextView) list.getChildAt(i).findViewById(viewId);
			if (v != null) {
				out.add(v.getText().toString());
			}
		}
		return out;
	}

	static void waitForRows(ListView list, String... names) {
		// The list equality also checks order, so the rows must be sorted exactly as the names are
		// given.
		waitFor(() -> rows(list, R.id.tvInviter_name).equals(Arrays.asList(names)));
	}

	/** As in a fresh process, no tab fragment is cached yet. */
	static void clearFragments() throws Exception {
		// The private field is looked up by name, so renaming it in FragmentFactory breaks every
		// test that calls this at run time.
		Field f = FragmentFactory.class.getDeclaredField("mSparseArray");
		f.setAccessible(true);
		((SparseArray<?>) f.get(FragmentFactory.getInstance())).clear();
	}

	@Before
	public void noFragmentsYet() throws Exception {
		clearFragments();
	}

	/** Picks an entry of WJ's filter popup. */
	static void filter(WJ wj, int entry) {
		wj.findViewById(R.id.btnFilter).performClick();
		// The entry is looked up inside the popup the filter button just opened, which is the most
		// recent popup the shadow application recorded.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry)
				.performClick();
	}

	@Test
	public void nearbyTabListsPeopleAroundTheDevice() throws Exception {
		// Gender "1" is used for male peers and "0" for female ones, matching what the filter test
		// expects of each entry.
		peer(this, "13900000001", "阿明", "1", 39.91, 116.41, "夏日来信");
		peer(this, "13900000002", "小红", "0", 39.95, 116.45, null);
		logIn("13800000001", "secret1");
		locateAt(39.9, 116.4);
		WJ wj = mainScreen();
		ListView list = nearbyList(wj);
		String me = App.getInstance().getCurUser().getNickname();
		waitForRows(list, me, "阿明", "小红");
		// Worked distances from (39.9, 116.4): 0.01° of latitude is about 1.11 km and 0.01° of
		// longitude about 0.85 km, giving 1.40 km, shown as "1.4km". At 0.05° each the same sums
		// give about 7.01 km, shown as "7.0km". The signed-in user comes first at 0m.
		assertEquals(Arrays.asList("0m", "1.4km", "7.0km"), rows(list, R.id.tvDistance));
		assertEquals("《夏日来信》", rows(list, R.id.textView1_mood).get(0));
		assertEquals("坐等...", rows(list, R.id.tvStatus).get(1));
		// With rows present, the no-results text stays hidden.
		assertEquals(View.GONE, wj.findViewById(R.id.textView1_selectRes).getVisibility());
	}

	@Test
	public void theFiveFiltersAndTheNoResultsText() throws Exception {
		peer(this, "13900000001", "阿明", "1", 39.91, 116.41, "夏日来信");
		peer(this, "13900000002", "小红", "0", 39.92, 116.42, null);
		peer(this, "13900000003", "大刚", "1", 39.93, 116.43, null);
		logIn("13800000001", "secret1");
		locateAt(39.9, 116.4);
		WJ wj = mainScreen();
		ListView list = nearbyList(wj);
		String me = App.getInstance().getCurUser().getNickname();
		waitForRows(list, me, "阿明", "小红", "大刚");
		// Invitation-only male keeps just the male peer with a movie. Plain male adds the other
		// male, and the signed-in user is absent from both lists.
		filter(wj, R.id.tv_inviteMale);
		waitForRows(list, "阿明");
		filter(wj, R.id.tv_Male);
		waitForRows(list, "阿明", "大刚");
		filter(wj, R.id.tv_inviteFemale);
		View none = wj.findViewById(R.id.textView1_selectRes);
		// No female peer has an invitation, so the list itself is hidden and the no-results view
		// is shown in its place.
		waitFor(() -> none.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE);
		filter(wj, R.id.tv_Female);
		waitForRows(list, "小红");
		assertEquals(View.GONE, none.getVisibility());
		// The All entry brings back every row, the signed-in user included.
		filter(wj, R.id.tv_All);
		waitForRows(list, me, "阿明", "小红", "大刚");
	}

	/** Scrolls to the top, drags the list down and lets go, as a pull to refresh does. */
	static void pull(ListView list) {
		// The scroll is repeated inside waitFor until the first item is visible, because a single
		// scrollListBy moves at most one list height.
		waitFor(() -> {
			list.scrollListBy(-list.getHeight());
			return list.getFirstVisiblePosition() == 0;
		});
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// The drag starts 5 px from the top. It then moves down in 50 px steps, 12 moves over 600
		// ms, and lifts at y = 600 at 700 ms, a long slow pull.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		for (int y = 50; y <= 600; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
	}

	/** Scrolls to the end of the list and stops there; the list then reports that its scroll ended. */
	static void scrollToEnd(ListView list) {
		waitFor(() -> {
			list.scrollListBy(list.getHeight());
			return list.getLastVisiblePosition() == list.getCount() - 1;
		});
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilTheLastAndPullRefreshStartsAgain() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Peers sit at latitudes 39.91 up to 40.00, so their distance order matches i, and
			// peer 9 is farthest.
			peer(this, "1390000001" + i, "影迷" + i, "1", 39.9 + 0.01 * (i + 1), 116.4, null);
		}
		logIn("13800000001", "secret1");
		locateAt(39.9, 116.4);
		WJ wj = mainScreen();
		ListView list = nearbyList(wj);
		// Eleven users exist (the ten peers and the signed-in user), but the first page shows ten.
		// The adapter counts two items beyond the user rows, hence 2 + 10.
		waitFor(() -> list.getAdapter().getCount() == 2 + 10);
		scrollToEnd(list);
		// The second page adds the one remaining user, making 2 + 11.
		waitFor(() -> list.getAdapter().getCount() == 2 + 11);
		scrollToEnd(list);
		List<String> names = rows(list, R.id.tvInviter_name);
		assertEquals("影迷9", names.get(names.size() - 1));
		// A further load at the end shows the end-of-list toast and adds nothing.
		waitFor(() -> "已经加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2 + 11, list.getAdapter().getCount());
		// This peer is about 8.5 m from the device, so after a refresh it sorts right after the
		// signed-in user.
		peer(this, "13900000020", "新来的", "0", 39.9, 116.4001, null);
		pull(list);
		// Pull-to-refresh restarts at page one, so the count drops back to 2 + 10.
		waitFor(() -> list.getAdapter().getCount() == 2 + 10);
		assertEquals("新来的", rows(list, R.id.tvInviter_name).get(1));
	}

}
