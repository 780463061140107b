/*
 * Tests the cinema lists and detail screens against the server's catalogue, with the phone's
 * position set by standAt so that nearest-first ordering is predictable. List reading, comments,
 * catalogue access, HTTP and scrolling come from MoviesTest, and the pull gesture from
 * DatingShowTest. One test drives MovieCinemaActivity through showtimes by day, the ticket page,
 * comments and sharing; another opens CinemaActivity and its detail screen; the third adds ten
 * cinemas to the catalogue to check paging, the last-page toast, refresh and a cinema without
 * showtimes.
 */
package com.rallavel.dating;

import static com.rallavel.dating.MoviesTest.commentAs;
import static com.rallavel.dating.MoviesTest.row;
import static com.rallavel.dating.MoviesTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.baidu.BaiduLocation;
import com.google.gson.JsonObject;
import com.rallavel.bean.CinemaInfoBean;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.movie.CinemaCommentActivity;
import com.rallavel.movie.MovieCinemaActivity;
import com.rallavel.movie.MovieCinemaDetailsActivity;
import com.rallavel.nouse.CinemaActivity;
import com.rallavel.nouse.CinemaDetailActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CinemaTest extends AppTestCase {

	/** The phone is at a place; the location client reports it to the app, as at start-up. */
	static void standAt(double lat, double lng) {
		// Grants fine location first so that the simulated fix reaches the location client started
		// below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		new BaiduLocation().startLocation();
		// Compares the latitude with == because the same double is expected back unchanged; the
		// wait ends once the app has stored the position.
		waitFor(() -> com.rallavel.framework.application.App.getInstance().getLat() == lat);
	}

	@Test
	public void nearbyCinemaShowsMoviesAndShowtimesByDayAndBuysATicket() throws Exception {
		// A comment by another phone on cinema 2, with score 90 and text 音效好, is stored before any
		// screen loads, so the comments screen later lists it.
		commentAs(server, "13800000009", "cinema/2", "90", "音效好");
		standAt(39.912, 116.409); // beside 光明影城: nearest first
		MovieCinemaActivity near = Robolectric.buildActivity(MovieCinemaActivity.class).setup().get();
		ListView cinemas = (ListView) near.findViewById(R.id.cinema_lst_1);
		// Standing beside 光明影城 puts it first and 星光电影院 second.
		waitFor(() -> rows(cinemas, R.id.cinema_name).size() == 2);
		assertEquals(Arrays.asList("光明影城", "星光电影院"), rows(cinemas, R.id.cinema_name));
		assertEquals("78分", ((TextView) row(cinemas, 1).findViewById(R.id.cinema_pf_1)).getText().toString());

		// The click position adds the header count, because ListView positions include headers
		// while row(...) indexes the adapter.
		cinemas.performItemClick(row(cinemas, 1), cinemas.getHeaderViewsCount() + 1, 1);
		Intent open = nextStarted();
		// The detail screen gets the chosen cinema as a serializable bean under "cinema_movie".
		assertEquals("星光电影院", ((CinemaInfoBean) open.getSerializableExtra("cinema_movie")).getName());
		MovieCinemaDetailsActivity detail = launch(open);
		ListView times = (ListView) detail.findViewById(R.id.cinema_movie_lst);
		waitFor(() -> rows(times, R.id.movie_start_1).size() > 0);
		assertEquals("西城区西单北大街 120 号", ((TextView) detail.findViewById(R.id.cinema_address)).getText().toString());
		assertEquals(Arrays.asList("18:45"), rows(times, R.id.movie_start_1));

		// the second movie plays in two days only
		Gallery movies = (Gallery) detail.findViewById(R.id.movieGallery);
		// Selecting the second movie in the gallery reloads the showtimes; the wait ends when its
		// name is shown.
		movies.setSelection(1);
		waitFor(() -> ((TextView) detail.findViewById(R.id.movie_name)).getText().toString().equals("夏日来信"));
		assertEquals(Arrays.asList("10:00"), rows(times, R.id.movie_start_1));
		// The tomorrow tab says there is nothing scheduled for this movie, as it plays only in two
		// days.
		assertEquals("暂无排期", ((TextView) detail.findViewById(R.id.rd_tomorrow)).getText().toString());

		// Tapping the showtime opens the ticket screen, whose WebView loads a ticket page from the
		// local server; that page names the cinema.
		times.performItemClick(row(times, 0), times.getHeaderViewsCount(), 0);
		BuyticketActivity buy = launch(nextStarted());
		String page = shadowOf((WebView) buy.findViewById(R.id.myWebView)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:8731/ticket/4", page);
		assertEquals(true, MoviesTest.http("GET", page, null).contains("星光电影院"));

		detail.findViewById(R.id.all_comments).performClick();
		CinemaCommentActivity comments = launch(nextStarted());
		ListView list = (ListView) comments.findViewById(R.id.cinema_lst_1);
		waitFor(() -> rows(list, R.id.lyb_content).equals(Arrays.asList("音效好")));
		detail.findViewById(R.id.Fenxiang).performClick();
		// The share button passes the cinema id 2 as an int extra.
		assertEquals(2, nextStarted().getIntExtra("cinema_id", 0));
	}

	@Test
	public void olderCinemaListOpensCinemaDetail() throws Exception {
		standAt(39.912, 116.409); // beside 光明影城
		CinemaActivity near = Robolectric.buildActivity(CinemaActivity.class).setup().get();
		ListView cinemas = (ListView) near.findViewById(R.id.lv_cinemas);
		waitFor(() -> rows(cinemas, R.id.cinema_name).size() == 2);
		assertEquals(Arrays.asList("光明影城", "星光电影院"), rows(cinemas, R.id.cinema_name));
		// This older list has no header offset, so position 1 is the second cinema.
		cinemas.performItemClick(row(cinemas, 1), 1, 1);
		CinemaDetailActivity detail = launch(nextStarted());
		waitFor(() -> ((TextView) detail.findViewById(R.id.cinema_name)).getText().toString().equals("星光电影院"));
		assertEquals("西城区西单北大街 120 号", ((TextView) detail.findViewById(R.id.cinema_address)).getText().toString());
	}

	@Test
	public void cinemaListEndsAtItsLastPageAndACinemaWithoutShowtimesSaysSo() throws Exception {
		// The list is the one the server answers from; the twelve rows seen later show that
		// additions to it reach the server's replies.
		List<JsonObject> all = MoviesTest.catalogue(server, "cinemas");
		// Ten copies of the first cinema get ids 10 to 19, names 新影院0 to 新影院9 and latitudes 40.0
		// to 40.9; for i = 9 the latitude is 40.9, the farthest from 39.912, so 新影院9 sorts last.
		for (int i = 0; i < 10; i++) {
			JsonObject c = all.get(0).deepCopy();
			c.addProperty("id", 10 + i);
			c.addProperty("name", "新影院" + i);
			c.addProperty("latitude", 40.0 + i / 10.0);
			all.add(c);
		}
		standAt(39.912, 116.409); // 光明影城
		MovieCinemaActivity near = Robolectric.buildActivity(MovieCinemaActivity.class).setup().get();
		ReFlashListView cinemas = (ReFlashListView) near.findViewById(R.id.cinema_lst_1);
		// The first page holds 10 of the 12 cinemas; scrolling to the end loads the other 2.
		waitFor(() -> rows(cinemas, R.id.cinema_name).size() == 10);
		MoviesTest.scrollToEnd(cinemas);
		waitFor(() -> rows(cinemas, R.id.cinema_name).size() == 12);
		assertEquals("新影院9", rows(cinemas, R.id.cinema_name).get(11));
		MoviesTest.scrollToEnd(cinemas);
		// Scrolling to the end again finds nothing more and shows the toast.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		// a pull-refresh starts the paging over
		DatingShowTest.pullDown(cinemas);
		// After the pull-refresh only the first page of 10 is listed again.
		waitFor(() -> rows(cinemas, R.id.cinema_name).size() == 10);
		MoviesTest.scrollToEnd(cinemas);
		waitFor(() -> rows(cinemas, R.id.cinema_name).size() == 12);

		// Row 11 is 新影院9; as a copy with a new id it has no showtimes, so the detail screen shows
		// a toast yet still fills in the cinema name.
		cinemas.performItemClick(row(cinemas, 11), cinemas.getHeaderViewsCount() + 11, 0);
		MovieCinemaDetailsActivity none = launch(nextStarted());
		waitFor(() -> "暂时没有排期电影".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("新影院9", ((TextView) none.findViewById(R.id.cinema_name)).getText().toString());
	}
}
