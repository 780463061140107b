/*
 * Robolectric tests of the app's movie screens against the BackendServer held in server. Each test
 * drives activities and fragments by clicking views, then checks list rows, texts, toasts, started
 * intents and what the server stored. Helpers reach into the server's private store by reflection
 * to add catalogue entries. They read list rows through the adapter and make HTTP requests as a
 * second client to seed or read comments. The inherited waitFor, nextStarted, launch and logIn are
 * used between steps, and freshTabs empties FragmentFactory's cache before each test.
 */
package com.rallavel.dating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.rallavel.dating.activity.OnlineMovieActivity;
import com.rallavel.dating.fragment.FragmentFactory;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.movie.MovieCinemaActivity;
import com.rallavel.movie.MovieCommentsActivity;
import com.rallavel.nouse.MoviesDetailActivity;
import com.rallavel.nouse.MoviesReplyActivity;
import com.rallavel.nouse.PingActivity;
import com.rallavel.utils.Data;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.BackendServer;

public class MoviesTest extends AppTestCase {

	/** A catalogue list of the running server's store (movies, cinemas, ...), as an operator fills it. */
	@SuppressWarnings("unchecked")
	static List<JsonObject> catalogue(BackendServer server, String name) throws Exception {
		// Two reflective hops: the server's private store field, then the named list field inside
		// it; a missing field throws NoSuchFieldException. The list returned is the object the
		// server holds, so adding to it changes what the server serves.
		Field store = server.getClass().getDeclaredField("store");
		store.setAccessible(true);
		Object s = store.get(server);
		Field f = s.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (List<JsonObject>) f.get(s);
	}

	void addMovies(int count, String status) throws Exception {
		List<JsonObject> movies = catalogue(server, "movies");
		for (int i = 0; i < count; i++) {
			// Each copy is cloned from the first entry, so the catalogue must not be empty;
			// deepCopy keeps the copies independent of that entry.
			JsonObject m = movies.get(0).deepCopy();
			// id and title come from the size before each add: from 2 entries, the copies get id
			// 102 with title suffix 2, then 103 with suffix 3.
			m.addProperty("id", 100 + movies.size());
			m.addProperty("title", "片" + movies.size());
			m.addProperty("status", status);
			movies.add(m);
		}
	}

	/**
	 * The text of view id in each data row the list shows: as many rows as the list was told of
	 * (header and footer rows skipped).
	 */
	static List<String> rows(ListView list, int id) {
		ListAdapter a = list.getAdapter();
		List<String> out = new ArrayList<String>();
		// Header rows are skipped at the start and footer rows cut from the end; with 1 header, 1
		// footer and getCount 12, indexes 1 to 10 give 10 rows. A null adapter gives an empty
		// list.
		for (int i = list.getHeaderViewsCount(); a != null && i < list.getCount() - list.getFooterViewsCount(); i++) {
			// getView with no recycled view builds every row afresh, so rows off screen are read
			// too.
			out.add(((TextView) a.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** The user scrolls to the end of the list. */
	static void scrollToEnd(ReFlashListView list) {
		int n = list.getAdapter().getCount();
		// Reports the first of n rows at the top and all n visible, so the last row counts as on
		// screen, then reports scrolling stopped.
		list.onScroll(list, 0, n, n);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Each test starts the tabs afresh: FragmentFactory keeps the fragments of earlier tests. */
	@Before
	public void freshTabs() throws Exception {
		// The cache is a private field of the FragmentFactory singleton; clearing it makes each
		// test build its tab fragments anew.
		Field cache = FragmentFactory.class.getDeclaredField("mSparseArray");
		cache.setAccessible(true);
		((SparseArray<?>) cache.get(FragmentFactory.getInstance())).clear();
	}

	@Test
	public void moviesTabListsNowShowingPagesOnAndSwitchesToComingSoon() throws Exception {
		// Ten more entries with status "1" so the first page is full.
		addMovies(10, "1");
		WJ wj = Robolectric.buildActivity(WJ.class).setup().get();
		wj.findViewById(R.id.rb_Movies).performClick();
		waitFor(() -> wj.findViewById(R.id.listViewMovies) != null);
		ReFlashListView list = (ReFlashListView) wj.findViewById(R.id.listViewMovies);
		waitFor(() -> rows(list, R.id.dy_title).size() == 10);
		assertEquals("夏日来信", rows(list, R.id.dy_title).get(0));
		// row builds the row afresh, and its action view is clicked directly.
		row(list, 0).findViewById(R.id.tx_mp_pl).performClick(); // 购票: the cinemas
		assertEquals(MovieCinemaActivity.class.getName(), nextStarted().getComponent().getClassName());
		// away to the box office and back: the list shows the movies it kept, then pages on
		wj.findViewById(R.id.btnPiaofang).performClick();
		waitFor(() -> wj.findViewById(R.id.listViewPiaofang) != null);
		wj.findViewById(R.id.btnYingxun).performClick();
		waitFor(() -> wj.findViewById(R.id.listViewMovies) != null);
		// The second page; only 2 more rows arrive, which makes it a short page.
		scrollToEnd(list);
		waitFor(() -> rows(list, R.id.dy_title).size() == 12);
		scrollToEnd(list); // the last page was short: no more to load
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows(list, R.id.dy_title).size());
		// Switching to the other status replaces the rows rather than adding to them.
		wj.findViewById(R.id.ji).performClick();
		waitFor(() -> rows(list, R.id.dy_title).size() == 1);
		assertEquals("猫的午后", rows(list, R.id.dy_title).get(0));
		// In the switched list the same action view has a different label and starts a different
		// screen.
		TextView action = (TextView) row(list, 0).findViewById(R.id.tx_mp_pl);
		assertEquals("评论", action.getText().toString());
		action.performClick();
		assertEquals(com.rallavel.movie.MovieDetailsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** The row view at data index i of a list, as the list builds it. */
	static View row(ListView list, int i) {
		// The header count is added so i counts data rows only.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	@Test
	public void boxOfficeOpensHistoryWithSearchAndOnlineMoviesPlay() throws Exception {
		WJ wj = Robolectric.buildActivity(WJ.class).setup().get();
		wj.findViewById(R.id.rb_Movies).performClick();
		waitFor(() -> wj.findViewById(R.id.btnPiaofang) != null);
		wj.findViewById(R.id.btnPiaofang).performClick();
		waitFor(() -> wj.findViewById(R.id.listViewPiaofang) != null);
		ListView box = (ListView) wj.findViewById(R.id.listViewPiaofang);
		// The box office list fills asynchronously, so rows are awaited before any are read.
		waitFor(() -> rows(box, R.id.movieName).size() > 0);
		assertEquals("5,320万", ((TextView) wj.findViewById(R.id.box_number)).getText().toString());
		assertEquals(Arrays.asList("星河护卫", "夏日来信"), rows(box, R.id.movieName));

		wj.findViewById(R.id.lishi_yp).performClick();
		HistoryboxofficeActivity history = launch(nextStarted());
		ListView past = (ListView) history.findViewById(R.id.lishi_list);
		waitFor(() -> rows(past, R.id.lishi_movieName).size() == 2);
		EditText search = (EditText) history.findViewById(R.id.lishi_edSearch);
		// Each setText re-filters the history list; clearing the text brings back both rows.
		search.setText("星河");
		waitFor(() -> rows(past, R.id.lishi_movieName).equals(Arrays.asList("星河护卫")));
		search.setText("Old");
		waitFor(() -> rows(past, R.id.lishi_movieName).equals(Arrays.asList("旧城往事")));
		search.setText("");
		waitFor(() -> rows(past, R.id.lishi_movieName).size() == 2);

		wj.findViewById(R.id.btnPaihang).performClick();
		waitFor(() -> wj.findViewById(R.id.movie_list) != null);
		ListView online = (ListView) wj.findViewById(R.id.movie_list);
		waitFor(() -> rows(online, R.id.dy_title).equals(Arrays.asList("旧城往事")));
		row(online, 0).findViewById(R.id.tx_mp_pl).performClick();
		OnlineMovieActivity play = launch(nextStarted());
		// The fixed port 8731 is the one every request in these tests uses; the shadow WebView
		// records the last URL it was asked to load.
		assertEquals("http://127.0.0.1:8731/api/file/poster",
				shadowOf((WebView) play.findViewById(R.id.myWebView)).getLastLoadedUrl());
	}

	/** A request to the server as another client makes it; returns the reply body. */
	static String http(String method, String url, String form) throws Exception {
		// The body is decoded as UTF-8; HttpURLConnection's getInputStream throws IOException on
		// an error status, so a refused request fails the test here.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		// A null form means a request without a body, as for the GETs below.
		if (form != null) {
			c.setDoOutput(true);
			// The form is written as given, so callers must URL-encode the values themselves, as
			// commentAs does for the text.
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** Another user, signed in from another phone, comments on a movie or cinema ("movie/1", "cinema/2"). */
	static void commentAs(BackendServer server, String phone, String what, String score, String text) throws Exception {
		// The account is created on the server with password pw, then a token request with those
		// credentials returns the user_id and token in data.
		Accounts.create(server, phone, "pw");
		JSONObject me = new JSONObject(http("GET", "http://127.0.0.1:8731/api/token/?username=" + phone + "&password=pw", null))
				.getJSONObject("data");
		http("POST", "http://127.0.0.1:8731/api/" + what + "/new_comment/", "user_id=" + me.get("user_id") + "&token="
				+ me.get("token") + "&score=" + score + "&content=" + URLEncoder.encode(text, "UTF-8") + "&photo=");
	}

	@Test
	public void movieDetailShowsInfoAndCommentsAndLeadsToCommentAndTickets() throws Exception {
		// Seeded before the screen is built so the detail's comment list already has it.
		commentAs(server, "13800000009", "movie/1", "80", "好看");
		WJ wj = Robolectric.buildActivity(WJ.class).setup().get();
		wj.findViewById(R.id.rb_Movies).performClick();
		waitFor(() -> wj.findViewById(R.id.listViewMovies) != null);
		ListView list = (ListView) wj.findViewById(R.id.listViewMovies);
		waitFor(() -> rows(list, R.id.dy_title).size() == 2);
		// The position includes the header count, so this clicks data row 0.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		// Kept so the second detail screen below can be built from the same intent.
		Intent open = nextStarted();
		com.rallavel.movie.MovieDetailsActivity detail = launch(open);
		assertEquals("夏日来信", ((TextView) detail.findViewById(R.id.btnBackNewsList)).getText().toString());
		assertEquals("112分钟", ((TextView) detail.findViewById(R.id.movie_time)).getText().toString());
		ListView comments = (ListView) detail.findViewById(R.id.movie_lst_2);
		waitFor(() -> rows(comments, R.id.lyb_content).equals(Arrays.asList("好看")));
		assertEquals("网友评论(1)", ((TextView) detail.findViewById(R.id.movie_wy_pl)).getText().toString());
		assertEquals("80", ((TextView) row(comments, 0).findViewById(R.id.movie_num_pf)).getText().toString());
		detail.findViewById(R.id.movie_btn_pinglun).performClick();
		// getIntExtra falls back to 0, so a missing movie_id extra fails this check.
		assertEquals(1, nextStarted().getIntExtra("movie_id", 0));
		detail.findViewById(R.id.movie_maipiao).performClick();
		assertEquals(MovieCinemaActivity.class.getName(), nextStarted().getComponent().getClassName());

		// the other detail screen, given the same movie
		MovieDetailsActivity other = Robolectric.buildActivity(MovieDetailsActivity.class, open).setup().get();
		ListView otherComments = (ListView) other.findViewById(R.id.movie_lst_2);
		waitFor(() -> rows(otherComments, R.id.lyb_content).equals(Arrays.asList("好看")));
		other.findViewById(R.id.movie_btn_pinglun).performClick();
		assertEquals(1, nextStarted().getIntExtra("movie_id", 0));
		other.findViewById(R.id.movie_maipiao).performClick();
		assertEquals(MovieCinemaActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** The user picks a picture from the gallery for a photo slot; the crop writes it where the screen asked. */
	static void pickPhoto(Activity screen, View slot, int color) throws Exception {
		// Order matters: the popup's photo item starts the gallery pick, and the crop request only
		// appears once the pick result is delivered.
		slot.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_photo).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A single-colour 8x8 image; callers pass a different colour per slot so the two uploads
		// differ.
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		// Written to the path the crop request named before its result is delivered, since the
		// screen reads the file on that result.
		try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void writeMovieCommentWithScoreTextAndPhotos() throws Exception {
		logIn("13800000001", "secret1");
		MovieCommentsActivity write = Robolectric.buildActivity(MovieCommentsActivity.class,
				new Intent().putExtra("movie_id", 2)).setup().get();
		// Each slot's pick is awaited before the next starts, comparing by identity with the
		// drawable it had before.
		for (int id : new int[] { R.id.select_photo, R.id.select_photo_2 }) {
			ImageView slot = (ImageView) write.findViewById(id);
			Drawable empty = slot.getDrawable();
			pickPhoto(write, slot, id == R.id.select_photo ? Color.RED : Color.BLUE);
			waitFor(() -> slot.getDrawable() != empty); // the preview shows once the upload is stored
		}
		((SeekBar) write.findViewById(R.id.seek_bar_1)).setProgress(80);
		assertEquals("80分", ((TextView) write.findViewById(R.id.tx_pf_juzhong)).getText().toString());
		((EditText) write.findViewById(R.id.textBody)).setText("特效震撼");
		write.findViewById(R.id.Tijiao).performClick();
		// Finishing is the only sign here that the submission went through.
		waitFor(write::isFinishing);
		// Read back as another client; the newest comment is expected first.
		JSONObject c = new JSONObject(http("GET", "http://127.0.0.1:8731/api/movie/2/new_comment/", null))
				.getJSONArray("data").getJSONObject(0);
		assertEquals("特效震撼", c.getString("content"));
		assertEquals("80", c.getString("score"));
		assertEquals("影友100001", c.getJSONObject("user").getString("nickname"));
		String[] photos = c.getString("photo").split(",");
		assertEquals(2, photos.length);
		assertEquals(32, photos[1].length());
	}

	@Test
	public void olderMovieScreensAndCollections() throws Exception {
		commentAs(server, "13800000009", "movie/1", "80", "好看");
		MoviesDetailActivity detail = Robolectric.buildActivity(MoviesDetailActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		ListView reviews = (ListView) detail.findViewById(R.id.listViewAssess);
		waitFor(() -> rows(reviews, R.id.user_comment).equals(Arrays.asList("好看")));
		waitFor(() -> ((TextView) detail.findViewById(R.id.length)).getText().toString().equals("112分钟"));
		detail.findViewById(R.id.btnpinglun).performClick();
		PingActivity ping = launch(nextStarted());
		((TextView) ping.findViewById(R.id.textBody)).setText("还行");
		ping.findViewById(R.id.tijiao).performClick();
		assertEquals(true, ping.isFinishing());

		MoviesReplyActivity replies = Robolectric.buildActivity(MoviesReplyActivity.class).setup().get();
		assertEquals("破坏者", rows((ListView) replies.findViewById(R.id.listViewReply), R.id.movieName).get(0));
		replies.findViewById(R.id.btnBackMoviesReply).performClick();
		assertEquals(1, ((ViewFlipper) replies.findViewById(R.id.viewFlipperMoviesReply)).getDisplayedChild());
		assertEquals(View.VISIBLE, replies.findViewById(R.id.moviestitle).getVisibility());

		testActivity prototype = Robolectric.buildActivity(testActivity.class).setup().get();
		assertEquals(null, ((ListView) prototype.findViewById(R.id.cinema_lst_1)).getAdapter()); // it only shows its layout

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Positions 8 and 9 are shown in turn in a bare host activity, and each one's list is
		// checked against the size of Data.movieList.
		for (int position : new int[] { 8, 9 }) {
			host.getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, FragmentFactory.getInstance().getFragment(position)).commit();
			// Applies the commit now so the fragment's list can be found below.
			host.getSupportFragmentManager().executePendingTransactions();
			ListView kept = (ListView) host.findViewById(position == 8 ? R.id.listViewCollectionCinema
					: R.id.listViewCollectionMovie);
			assertEquals(Data.movieList.size(), rows(kept, R.id.movieName).size());
		}
	}

	@Test
	public void commentRulesEmptyTextSignedOutAndCinemaComments() throws Exception {
		logIn("13800000001", "secret1");
		MovieCommentsActivity empty = Robolectric.buildActivity(MovieCommentsActivity.class,
				new Intent().putExtra("movie_id", 1)).setup().get();
		// No text: a toast appears and the screen stays open.
		empty.findViewById(R.id.Tijiao).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(false, empty.isFinishing());

		String token = SharePerefData.getInstance().getToken();
		// Swapped before the refused screen is built and restored after its click, so the cinema
		// comment below goes out with the real token.
		SharePerefData.getInstance().setToken("expired");
		MovieCommentsActivity refused = Robolectric.buildActivity(MovieCommentsActivity.class,
				new Intent().putExtra("movie_id", 1)).setup().get();
		((EditText) refused.findViewById(R.id.textBody)).setText("不会存下");
		refused.findViewById(R.id.Tijiao).performClick();
		SharePerefData.getInstance().setToken(token);

		MovieCommentsActivity cinema = Robolectric.buildActivity(MovieCommentsActivity.class,
				new Intent().putExtra("cinema_id", 2)).setup().get();
		((EditText) cinema.findViewById(R.id.textBody)).setText("座椅舒服");
		cinema.findViewById(R.id.Tijiao).performClick();
		waitFor(cinema::isFinishing);
		// waitFor polls until half a second of real time has passed after the cinema screen
		// finished, giving the refused request time to return.
		long settled = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(false, refused.isFinishing()); // the server refused it (not signed in): the screen stays
		// Neither the empty nor the refused submission stored a comment for movie 1.
		assertEquals(0, new JSONObject(http("GET", "http://127.0.0.1:8731/api/movie/1/new_comment/", null))
				.getJSONArray("data").length());
		assertEquals("座椅舒服", new JSONObject(http("GET", "http://127.0.0.1:8731/api/cinema/2/new_comment/", null))
				.getJSONArray("data").getJSONObject(0).getString("content"));
	}
}
