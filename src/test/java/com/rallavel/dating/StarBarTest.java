/*
 * Robolectric tests exercise the star bar list, its detail screen, the my-star-bars screen and the
 * topic and comment lists against the local backend. The server-backed tests sign in as the same
 * account and start with no star bars in the local StarDatabase. Row texts are read by view id
 * through GroupTest.rows, and join taps a row's join button. A join is confirmed in up to three
 * places: the server list shrinking, the joined list on StarbarActivity growing, and the
 * my_new_starbar endpoint read by myBarsOnServer.
 */
package com.rallavel.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.android.event.database.DatabaseHub;
import com.android.event.database.DatabaseListener;
import com.easemob.chat.EMGroupManager;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.framework.starbar.MyStarBarActivity;
import com.rallavel.framework.starbar.StarBarDetailActivity;
import com.rallavel.framework.starbar.StarbarActivity;
import com.rallavel.framework.starbar.StarbarCommentActivity;
import com.rallavel.framework.starbar.StarbarTopicPostActivity;
import com.rallavel.group.bean.Starbean;
import com.rallavel.group.database.StarDatabase;
import com.rallavel.utils.Data;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Star bars, their detail, my star bars, the topic and comment screens. */
public class StarBarTest extends AppTestCase {

	/** The phone starts with no star bars stored (tests of this class share the app's database). */
	@Before
	public void noLocalStarBars() {
		// Clearing the table means every bar the app stores during a test comes from that test's
		// own load.
		new StarDatabase().deleteAllBean();
	}

	/** Taps the "join" of the list row that shows the name. */
	static void join(ListView list, String name) {
		// The row index comes from indexOf on the rendered names, so the name must be one the list
		// currently shows.
		int row = GroupTest.rows(list, R.id.star_name).indexOf(name);
		// getView with a null convertView builds a new row bound to that position, so clicking its
		// star_add runs the join for that bar.
		list.getAdapter().getView(row, null, list).findViewById(R.id.star_add).performClick();
	}

	/** The bars the server lists as the signed-in user's. */
	static String myBarsOnServer() throws Exception {
		// The user id and token of the current session go into the query. Names are joined with
		// single spaces and the trailing space is trimmed, so two bars give "A B" and none give
		// "".
		JSONArray bars = GroupTest.call("GET", "my_new_starbar/?user_id=" + SharePerefData.getInstance().getUser_id() + "&token="
				+ SharePerefData.getInstance().getToken()).getJSONArray("data");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < bars.length(); i++) {
			names.append(bars.getJSONObject(i).getString("name")).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void joinAStarBarFromTheServerList() throws Exception {
		logIn("13800000001", "secret1");
		List<Starbean> added = new CopyOnWriteArrayList<Starbean>();
		// The observer registered under "starbar" collects every Starbean the app announces as
		// added; only additions are recorded. The copy-on-write list lets bars be appended while
		// the waitFor and allMatch lambdas iterate it.
		DatabaseHub.getInstance().registsObserver("starbar", new DatabaseListener() {
			public void addData(Object dao) {
				added.add((Starbean) dao);
			}

			public void udpateData(Object dao) {
			}

			public void delData(Object dao) {
			}
		});
		StarbarActivity bars = Robolectric.buildActivity(StarbarActivity.class).setup().get();
		ListView server = (ListView) bars.findViewById(R.id.listViewStarBar);
		ListView joined = (ListView) bars.findViewById(R.id.listViewMyStarBar);
		waitFor(() -> GroupTest.rows(server, R.id.star_name).size() == 4);
		waitFor(() -> added.size() == 4); // each bar stored from the server list is announced with its row id
		// Every announced bar must already carry its id.
		assertTrue(added.stream().allMatch(bar -> bar.getId() != null));
		// The add_tip hint is shown while the user has joined no bar.
		assertEquals(View.VISIBLE, bars.findViewById(R.id.add_tip).getVisibility());

		// Joining moves the bar out of the server list, which keeps the other three in order, into
		// the joined list; the server then reports it as the user's only bar.
		join(server, "科幻电影吧");
		waitFor(() -> GroupTest.rows(joined, R.id.star_name).equals(Arrays.asList("科幻电影吧")));
		assertEquals(Arrays.asList("林一舟影迷吧", "悬疑片吧", "动画电影吧"), GroupTest.rows(server, R.id.star_name));
		assertEquals("科幻电影吧", myBarsOnServer());
	}

	@Test
	public void starBarDetailJoinsTheBar() throws Exception {
		logIn("13800000001", "secret1");
		StarbarActivity bars = Robolectric.buildActivity(StarbarActivity.class).setup().get();
		ListView server = (ListView) bars.findViewById(R.id.listViewStarBar);
		waitFor(() -> GroupTest.rows(server, R.id.star_name).size() == 4);
		// A click at position 2 with no view opens the third row, 悬疑片吧.
		server.performItemClick(null, 2, 0);
		StarBarDetailActivity detail = launch(nextStarted());
		assertEquals("悬疑片吧", ((TextView) detail.findViewById(R.id.tvStarBarName)).getText().toString());
		// The member count and the total are separate views, so the count text reads "0/" and the
		// total reads "300".
		assertEquals("0/", ((TextView) detail.findViewById(R.id.star_size)).getText().toString());
		assertEquals("300", ((TextView) detail.findViewById(R.id.star_total)).getText().toString());
		assertEquals("猜凶手，聊反转", ((TextView) detail.findViewById(R.id.description)).getText().toString());

		Thread.sleep(300); // the IM group is read in the background as the screen opens
		// After the join toast, the bar appears both on the server and in the joined list of the
		// StarbarActivity that is still open behind the detail screen.
		detail.findViewById(R.id.addstarbar).performClick();
		waitFor(() -> "加入星吧成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("悬疑片吧", myBarsOnServer());
		ListView joined = (ListView) bars.findViewById(R.id.listViewMyStarBar);
		waitFor(() -> GroupTest.rows(joined, R.id.star_name).equals(Arrays.asList("悬疑片吧")));
	}

	@Test
	public void myStarBarsListsEveryJoinedBarAndOpensItsChat() throws Exception {
		logIn("13800000001", "secret1");
		StarbarActivity first = Robolectric.buildActivity(StarbarActivity.class).setup().get();
		ListView server = (ListView) first.findViewById(R.id.listViewStarBar);
		ListView joined = (ListView) first.findViewById(R.id.listViewMyStarBar);
		waitFor(() -> GroupTest.rows(server, R.id.star_name).size() == 4);
		// Joins run one at a time, each waiting for the joined list to grow by one; before is
		// captured anew on each pass, so every wait checks that pass's own join.
		for (String name : new String[] { "林一舟影迷吧", "科幻电影吧", "悬疑片吧", "动画电影吧" }) {
			int before = joined.getAdapter().getCount();
			join(server, name);
			waitFor(() -> joined.getAdapter().getCount() == before + 1);
		}
		// Finishing the first screen and building a new one checks what a fresh StarbarActivity
		// loads for a user with four joined bars.
		first.finish();

		StarbarActivity bars = Robolectric.buildActivity(StarbarActivity.class).setup().get();
		// Once the joined bars are loaded, the screen shows loadMoreClick and add_title; the link
		// opens MyStarBarActivity, which lists all four bars.
		waitFor(() -> bars.findViewById(R.id.loadMoreClick).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, bars.findViewById(R.id.add_title).getVisibility());
		bars.findViewById(R.id.loadMoreClick).performClick();
		MyStarBarActivity mine = launch(nextStarted());
		ListView all = (ListView) mine.findViewById(R.id.listView_myStarBar);
		assertEquals(4, GroupTest.rows(all, R.id.star_name).size());
		// Clicking a row opens ChatActivity with the bar's IM group id in the intent, and that
		// group's name must match the row's name.
		all.performItemClick(null, 1, 0);
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(GroupTest.rows(all, R.id.star_name).get(1), EMGroupManager.getInstance().getGroup(chat.getStringExtra("groupId")).getGroupName());

		// Clicking a row's icon opens the detail screen instead; for a bar already joined, the
		// button's label switches to chat and clicking it starts ChatActivity.
		all.getAdapter().getView(0, null, all).findViewById(R.id.star_icon).performClick();
		StarBarDetailActivity detail = launch(nextStarted());
		assertEquals("开始聊天", ((TextView) detail.findViewById(R.id.addstarbar)).getText().toString());
		detail.findViewById(R.id.addstarbar).performClick();
		assertEquals(ChatActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void searchNarrowsTheListAndEndsWithANoticeOnTheLastPage() throws Exception {
		logIn("13800000001", "secret1");
		StarbarActivity bars = Robolectric.buildActivity(StarbarActivity.class).setup().get();
		ListView server = (ListView) bars.findViewById(R.id.listViewStarBar);
		waitFor(() -> GroupTest.rows(server, R.id.star_name).size() == 4);
		EditText query = (EditText) bars.findViewById(R.id.query);
		query.setText("科幻");
		// Sending IME_ACTION_SEARCH runs the search just as the keyboard's search key would.
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> GroupTest.rows(server, R.id.star_name).equals(Arrays.asList("科幻电影吧")));

		query.setText("恐怖");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A query with no match shows the end toast and leaves the previous result in the list.
		waitFor(() -> "搜索完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("科幻电影吧"), GroupTest.rows(server, R.id.star_name));

		bars.findViewById(R.id.search_go).performClick(); // clears the search
		waitFor(() -> GroupTest.rows(server, R.id.star_name).size() == 4);
		assertEquals("", query.getText().toString());
		query.setText("吧");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Resetting toasts right after the "吧" search means the awaited toast must come from the
		// next-page click that follows.
		ShadowToast.reset();
		bars.findViewById(R.id.tvStarBarName).performClick(); // next page: there is none
		waitFor(() -> "搜索完毕".equals(ShadowToast.getTextOfLatestToast()));
		// The "吧" query matches all four bars, and asking for another page keeps those four.
		assertEquals(4, GroupTest.rows(server, R.id.star_name).size());
	}

	@Test
	public void topicAndCommentScreensListTheirRowsAndGoBack() {
		StarbarTopicPostActivity topics = Robolectric.buildActivity(StarbarTopicPostActivity.class).setup().get();
		ListView list = (ListView) topics.findViewById(R.id.listViewtopic);
		// Both screens list rows from the static Data.cinemaList rather than the server, so they
		// need no login. Row text and row count are compared with that list.
		assertEquals(Data.cinemaList.get(0).get("MovieName"), GroupTest.rows(list, R.id.moviename).get(0));
		assertEquals(Data.cinemaList.size(), GroupTest.rows(list, R.id.moviename).size());
		topics.findViewById(R.id.btnBackTopic).performClick();
		assertTrue(topics.isFinishing());

		StarbarCommentActivity comments = Robolectric.buildActivity(StarbarCommentActivity.class).setup().get();
		list = (ListView) comments.findViewById(R.id.listViewStarbarComment);
		assertEquals(Data.cinemaList.get(1).get("MovieScore"), GroupTest.rows(list, R.id.moviescore).get(1));
		comments.findViewById(R.id.btnBackStarbarComment).performClick();
		assertTrue(comments.isFinishing());
	}
}
