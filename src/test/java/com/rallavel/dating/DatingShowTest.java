/*
 * Robolectric tests that drive the dating-show screens end to end against a local HTTP API. The
 * screens covered are the hub with its latest, today and history tabs, the detail and comment
 * screen, the posting screen, the signed-in user's own list, and an older adapter-and-comment
 * flow. Each test seeds accounts, shows and comments straight over HTTP with the helpers at the
 * bottom, signs in through the app, builds screens, clicks their views and waits for lists to
 * reach expected row counts. Outcomes are checked on screen and by reading the server's data back.
 * Screens started for a result get that result handed back by hand through giveBack.
 */
package com.rallavel.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallavel.dating.activity.AddCommentActivity;
import com.rallavel.dating.fragment.FragmentFactory;
import com.rallavel.dating.utils.JsonUtils;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.nouse.DatingShowAdapter;
import com.rallavel.nouse.DatingShowCommentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;

/**
 * The server field and the waitFor, launch, nextStarted and logIn helpers are neither declared nor
 * imported here, so they come from AppTestCase.
 */
public class DatingShowTest extends AppTestCase {

	/**
	 * Paths given to http and fileSize are appended to this base, so they carry no leading slash.
	 */
	private static final String API = "http://127.0.0.1:8731/api/";

	/** A fresh process: no cached tab fragments, no pending flags. */
	@Before
	public void freshProcess() throws Exception {
		// FragmentFactory is a singleton, so without emptying its private cache a test would get
		// the tab fragments and lists built by an earlier test; the cache is cleared through its
		// own clear method, so its exact type does not matter here.
		Field f = FragmentFactory.class.getDeclaredField("mSparseArray");
		f.setAccessible(true);
		Object cache = f.get(FragmentFactory.getInstance());
		cache.getClass().getMethod("clear").invoke(cache);
		// These statics outlive a test in the same JVM, so they go back to their starting values
		// before every test.
		DatingShowActivity.rgb_num = 0;
		YueshaiActivity.IS_UPDATE = false;
		DatingShowPinglunActivity.GR_SC = false;
	}

	/**
	 * Three foreign shows and one own show are seeded; the own show is posted last, so it leads
	 * the latest list and is the only row whose delete button is visible.
	 */
	@Test
	public void hubListsLikesAndDeletesOwnShow() throws Exception {
		// Shows are posted as the second user before logIn, so the app's session belongs to the
		// first user.
		String[] other = account("13800000002");
		for (int i = 1; i <= 3; i++) {
			postShow(other, "别人的晒约" + i);
		}
		logIn("13800000001", "secret1");
		String[] me = me();
		postShow(me, "我的晒约");

		DatingShowActivity hub = Robolectric.buildActivity(DatingShowActivity.class).setup().get();
		ReFlashListView list = (ReFlashListView) hub.findViewById(R.id.movie_list);
		// rows counts adapter items only, so 4 means every seeded show arrived; the list's header
		// and footer are not counted.
		waitFor(() -> rows(list) == 4);
		View first = row(list, 0);
		// The number label is zero-padded to two digits: the first row reads 01, and the second
		// row's detail later reads 02.
		assertEquals("01", text(first, R.id.datingshow_bianhao));
		assertEquals("我的晒约", text(first, R.id.datingshow_content));
		assertEquals(View.VISIBLE, first.findViewById(R.id.sy_shanchu).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.sy_shanchu).getVisibility());

		// Each state is read from a freshly bound row, because row() rebinds the view from the
		// adapter's current data; two taps move the count from 0 to 1 and back to 0.
		row(list, 1).findViewById(R.id.linear_ds_2).performClick();
		waitFor(() -> "1".equals(text(row(list, 1), R.id.dianzan_7)));
		row(list, 1).findViewById(R.id.linear_ds_2).performClick();
		waitFor(() -> "0".equals(text(row(list, 1), R.id.dianzan_7)));
		// This area opens the detail with a plain start, not for a result, so nextStarted picks it
		// up.
		row(list, 1).findViewById(R.id.linear_ds_1).performClick();
		DatingShowPinglunActivity detail = launch(nextStarted());
		assertEquals("02", text(detail, R.id.pinglun_bianhao));
		assertEquals("别人的晒约3", text(detail, R.id.pinglun_content));

		// The delete button shows a confirm dialog, and the delete is done by its negative button.
		first.findViewById(R.id.sy_shanchu).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> rows(list) == 3);
		assertEquals("别人的晒约3", text(row(list, 0), R.id.datingshow_content));
		// The server is checked too: the user's own show list is empty afterwards.
		assertEquals(0, data("user/" + me[0] + "/datingshow/").length());
	}

	/**
	 * Twelve shows make the latest and history lists span two pages: ten rows on page one and two
	 * on page two.
	 */
	@Test
	public void latestAndHistoryPageToTheEndAndPullRefreshStartsOver() throws Exception {
		String[] other = account("13800000002");
		for (int i = 1; i <= 12; i++) {
			postShow(other, "旧晒约" + i);
		}
		// Backdating moves all twelve into history, so the today tab stays empty until a show is
		// posted afterwards.
		backdateShows();
		logIn("13800000001", "secret1");
		DatingShowActivity hub = Robolectric.buildActivity(DatingShowActivity.class).setup().get();
		ReFlashListView latest = (ReFlashListView) hub.findViewById(R.id.movie_list);
		pageToTheEnd(latest, 12);
		// This post comes after paging, so it shows only after a pull refresh, which makes the
		// total 13 and puts it first.
		postShow(other, "今天的晒约");
		refreshThenLoadMore(latest, 13);
		assertEquals("今天的晒约", text(row(latest, 0), R.id.datingshow_content));

		// The history tab holds the twelve backdated shows; a refresh again yields 10 and then 12
		// rows, newest first.
		ReFlashListView history = tab(hub, R.id.btnLi);
		pageToTheEnd(history, 12);
		refreshThenLoadMore(history, 12);
		assertEquals("旧晒约12", text(row(history, 0), R.id.datingshow_content));

		// Only the show posted after backdating counts as today.
		ReFlashListView today = tab(hub, R.id.btnJin);
		waitFor(() -> rows(today) == 1);
		assertEquals("今天的晒约", text(row(today, 0), R.id.datingshow_content));
	}

	/** Page 1, then page 2, then load-more says there is no more. */
	private static void pageToTheEnd(ReFlashListView list, int total) {
		// Waiting for exactly ten proves the page size, so total must be above ten for the second
		// page to add rows.
		waitFor(() -> rows(list) == 10);
		loadMore(list);
		waitFor(() -> rows(list) == total);
		// A load-more past the last page adds no rows and only shows the end-of-data toast.
		loadMore(list);
		waitFor(() -> "没有更多的数据了！！".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast record lets refreshThenLoadMore check that no end toast follows.
		ShadowToast.reset();
	}

	/** A pull-refresh shows page 1 again, and load-more then fetches page 2 again. */
	private static void refreshThenLoadMore(ReFlashListView list, int total) {
		pullDown(list);
		waitFor(() -> rows(list) == 10);
		loadMore(list);
		waitFor(() -> rows(list) == total);
		// No toast since the reset means the second load-more found a page; this relies on
		// pageToTheEnd having reset ShadowToast first.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailCommentsDeletesOwnCommentAndPostAndTheListFollows() throws Exception {
		String[] other = account("13800000002");
		postShow(other, "别人的晒约");
		logIn("13800000001", "secret1");
		String[] me = me();
		// p1 becomes the show's stored photo value; tapping the detail's image later passes it as
		// a one-item list extra.
		int mine = postShow(me, "我的晒约", "p1");
		// The second user comments before the hub opens, so the detail starts with one comment.
		comment(other, me[0], mine, "不错");
		DatingShowActivity hub = Robolectric.buildActivity(DatingShowActivity.class).setup().get();
		ReFlashListView list = (ReFlashListView) hub.findViewById(R.id.movie_list);
		waitFor(() -> rows(list) == 2);

		// The image opens the detail for a result; from the latest tab the request code is 7.
		row(list, 0).findViewById(R.id.datingshow_Img).performClick();
		ShadowActivity.IntentForResult open = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(7, open.requestCode);
		// The detail is built from the recorded intent rather than launched, so open stays
		// available for giveBack.
		DatingShowPinglunActivity detail = Robolectric.buildActivity(DatingShowPinglunActivity.class, open.intent)
				.setup().get();
		assertEquals("01", text(detail, R.id.pinglun_bianhao));
		assertEquals("我的晒约", text(detail, R.id.pinglun_content));
		assertEquals(App.getInstance().getUser_2().getNickname(), text(detail, R.id.pinglun_name));
		ListView comments = (ListView) detail.findViewById(R.id.listPingLunShow);
		waitFor(() -> rows(comments) == 1);
		assertEquals("不错", text(row(comments, 0), R.id.pinglun_content_1));
		detail.findViewById(R.id.pinglun_Img).performClick();
		// The photo value reaches the viewer as a list of ids, here the single p1.
		assertEquals("[p1]", shadowOf(detail).getNextStartedActivity().getStringArrayListExtra("list").toString());
		detail.findViewById(R.id.pinglun_tx).performClick();
		Intent author = shadowOf(detail).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), author.getComponent().getClassName());
		assertEquals(me[0], author.getStringExtra(UserInfoActivity.USER_ID_KEY));

		// A sent comment is appended after the existing ones, and the input box is emptied.
		EditText box = type(detail, R.id.pinglun_text1, "谢谢");
		detail.findViewById(R.id.pinglun_fasong).performClick();
		waitFor(() -> rows(comments) == 2);
		assertEquals("谢谢", text(row(comments, 1), R.id.pinglun_content_1));
		assertEquals("", box.getText().toString());
		type(detail, R.id.pinglun_text1, "再见");
		detail.findViewById(R.id.pinglun_fasong).performClick();
		waitFor(() -> rows(comments) == 3);
		// The listener is called directly with position and id 2, the third comment, which is the
		// user's own; the negative button confirms the delete.
		comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, 2), 2, 2);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> rows(comments) == 2);
		// The server keeps only the first two comments.
		assertEquals(2, data("user/" + me[0] + "/datingshow/" + mine + "/comment/").length());
		// The back button finishes the detail with a result; once giveBack delivers it, the row's
		// comment count reads 2.
		detail.findViewById(R.id.btnBackDatingShowList_5).performClick();
		giveBack(hub, open, detail);
		assertEquals("2", text(row(list, 0), R.id.pinglun_7));

		row(list, 0).findViewById(R.id.datingshow_Img).performClick();
		open = shadowOf(hub).getNextStartedActivityForResult();
		DatingShowPinglunActivity again = Robolectric.buildActivity(DatingShowPinglunActivity.class, open.intent)
				.setup().get();
		// The post delete button is used this time, and confirming it finishes the detail on its
		// own.
		again.findViewById(R.id.sypl_shanchu).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(again::isFinishing);
		giveBack(hub, open, again);
		// Checked at once, with no wait, so the row must be gone as soon as the result is
		// delivered.
		assertEquals(1, rows(list));
		assertEquals("别人的晒约", text(row(list, 0), R.id.datingshow_content));
		assertEquals(0, data("user/" + me[0] + "/datingshow/").length());
	}

	/**
	 * The hub tabs use their own request codes: 7 for latest, 8 for today and 9 for history, as
	 * the assertions below expect.
	 */
	@Test
	public void eachTabGetsBackItsOwnDetailResultAlsoInAReopenedHub() throws Exception {
		String[] other = account("13800000002");
		// One show is backdated and one is posted after, so the today and history tabs each list
		// exactly one.
		int old = postShow(other, "昨天的晒约");
		backdateShows();
		int fresh = postShow(other, "今天的晒约");
		logIn("13800000001", "secret1");
		ActivityController<DatingShowActivity> screen = Robolectric.buildActivity(DatingShowActivity.class).setup();
		for (int tab : new int[] { R.id.btnJin, R.id.btnLi }) {
			ReFlashListView list = tab(screen.get(), tab);
			waitFor(() -> rows(list) == 1);
			// Each show starts without comments, so one comment is expected after sending.
			commentOnFirstRow(screen.get(), list, tab == R.id.btnJin ? 8 : 9, 1);
			assertEquals("1", text(row(list, 0), R.id.pinglun_7));
		}
		// Each comment went to the show of the tab it was sent from.
		assertEquals(1, data("user/" + other[0] + "/datingshow/" + old + "/comment/").length());
		assertEquals(1, data("user/" + other[0] + "/datingshow/" + fresh + "/comment/").length());

		// The first hub runs through pause, stop and destroy before a second is built;
		// FragmentFactory's cache is not cleared in between.
		screen.pause().stop().destroy();
		DatingShowActivity hub = Robolectric.buildActivity(DatingShowActivity.class).setup().get();
		ReFlashListView latest = (ReFlashListView) hub.findViewById(R.id.movie_list);
		// The latest tab lists both shows; its first row already has the comment sent from the
		// today tab, so two are expected after this one.
		waitFor(() -> rows(latest) == 2);
		commentOnFirstRow(hub, latest, 7, 2);
		assertEquals("2", text(row(latest, 0), R.id.pinglun_7));
	}

	/** Opens the first row's detail from a hub tab, comments there, goes back with the result. */
	private static void commentOnFirstRow(DatingShowActivity hub, ReFlashListView list, int requestCode,
			int commentsAfter) {
		// The request code shows which tab opened the detail, and so which tab gets the result.
		row(list, 0).findViewById(R.id.datingshow_Img).performClick();
		ShadowActivity.IntentForResult open = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(requestCode, open.requestCode);
		DatingShowPinglunActivity detail = Robolectric.buildActivity(DatingShowPinglunActivity.class, open.intent)
				.setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.listPingLunShow);
		// The existing comments must load before typing, so the count that follows includes only
		// the new comment.
		waitFor(() -> rows(comments) == commentsAfter - 1);
		type(detail, R.id.pinglun_text1, "来一条");
		detail.findViewById(R.id.pinglun_fasong).performClick();
		waitFor(() -> rows(comments) == commentsAfter);
		detail.findViewById(R.id.btnBackDatingShowList_5).performClick();
		giveBack(hub, open, detail);
	}

	@Test
	public void detailRefusesEmptyCommentsForeignDeletesAndAGoneShow() throws Exception {
		String[] other = account("13800000002");
		int show = postShow(other, "别人的晒约");
		// The only comment is by the show's author, not by the signed-in user, so the long press
		// below must offer no delete.
		comment(other, other[0], show, "自己顶");
		logIn("13800000001", "secret1");
		DatingShowActivity hub = Robolectric.buildActivity(DatingShowActivity.class).setup().get();
		ReFlashListView list = (ReFlashListView) hub.findViewById(R.id.movie_list);
		waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.datingshow_Img).performClick();
		DatingShowPinglunActivity detail = Robolectric.buildActivity(DatingShowPinglunActivity.class,
				shadowOf(hub).getNextStartedActivityForResult().intent).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.listPingLunShow);
		waitFor(() -> rows(comments) == 1);
		// The signed-in user did not write this show, so the post delete button stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.sypl_shanchu).getVisibility());

		// An empty box is refused with a toast before any request is sent.
		detail.findViewById(R.id.pinglun_fasong).performClick();
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		// The long press on a foreign comment opens no new dialog: the latest dialog stays the
		// same object.
		Dialog before = ShadowDialog.getLatestDialog();
		comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, 0), 0, 0);
		assertSame(before, ShadowDialog.getLatestDialog());

		// The show is deleted on the server behind the open screen, so the next send fails, and
		// the typed text is kept in the box.
		http("DELETE", "user/" + other[0] + "/datingshow/" + show + "/", "user_id=" + other[0] + "&token=" + other[1]);
		EditText box = type(detail, R.id.pinglun_text1, "还在吗");
		detail.findViewById(R.id.pinglun_fasong).performClick();
		waitFor(() -> "评论失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("还在吗", box.getText().toString());
	}

	@Test
	public void postAShowWithAPhotoAndTheLatestAndTodayListsReload() throws Exception {
		logIn("13800000001", "secret1");
		String[] me = me();
		// The today tab loads this single show first, so its fragment exists before the new post.
		postShow(me, "早上的晒约");
		ActivityController<DatingShowActivity> hubScreen = Robolectric.buildActivity(DatingShowActivity.class).setup();
		DatingShowActivity hub = hubScreen.get();
		ReFlashListView today = tab(hub, R.id.btnJin);
		waitFor(() -> rows(today) == 1);
		// The hub is back on the latest tab before the post button is pressed.
		ReFlashListView list = tab(hub, R.id.btnZui);
		hub.findViewById(R.id.Yueshai).performClick();
		Intent started = shadowOf(hub).getNextStartedActivity();
		assertEquals(YueshaiActivity.class.getName(), started.getComponent().getClassName());
		// The hub is paused while the posting screen is in front, and resuming it reloads the
		// latest list to two rows.
		hubScreen.pause();
		YueshaiActivity post = launch(started);
		type(post, R.id.textBody, "今晚一起看电影");
		choosePhoto(post);
		post.findViewById(R.id.Tijiao).performClick();
		// A successful post finishes the posting screen.
		waitFor(post::isFinishing);
		hubScreen.resume();
		waitFor(() -> rows(list) == 2);
		assertEquals("今晚一起看电影", text(row(list, 0), R.id.datingshow_content));
		ReFlashListView todayAgain = tab(hub, R.id.btnJin);
		waitFor(() -> rows(todayAgain) == 2);
		// The stored photo id is read from the server and its file is fetched; its size equals the
		// bytes choosePhoto wrote, so the cropped file is what was uploaded.
		String photo = data("user/" + me[0] + "/datingshow/").getJSONObject(0).getString("photo");
		assertEquals(PNG.length, fileSize(photo));
	}

	@Test
	public void postingNeedsTextOrAPhotoAndSaysWhenItFails() throws Exception {
		logIn("13800000001", "secret1");
		YueshaiActivity post = Robolectric.buildActivity(YueshaiActivity.class).setup().get();
		// With neither text nor a photo, the post is refused with a toast.
		post.findViewById(R.id.Tijiao).performClick();
		assertEquals("请输入内容或上传图片", ShadowToast.getTextOfLatestToast());
		choosePhoto(post);
		// Stopping the server makes the send fail with a photo chosen, and the screen stays open.
		server.stop();
		post.findViewById(R.id.Tijiao).performClick();
		waitFor(() -> "发表失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!post.isFinishing());
	}

	@Test
	public void myShowsDeleteThroughTheDetailReopenAndPostAnother() throws Exception {
		logIn("13800000001", "secret1");
		String[] me = me();
		postShow(me, "第一次晒约");
		// A comma-separated photo value gives this row a visible image, while the text-only row
		// hides its image.
		postShow(me, "第二次晒约", "a1,b2");
		ActivityController<MyDatingShowActivity> screen = Robolectric.buildActivity(MyDatingShowActivity.class).setup();
		MyDatingShowActivity mine = screen.get();
		assertEquals(App.getInstance().getUser_2().getNickname(), text(mine, R.id.dts_name_zj));
		ListView list = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 2);
		// Newest first: the second show heads the list.
		assertEquals("第二次晒约", text(row(list, 0), R.id.tx_sy_content));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imageView1_sy).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.imageView1_sy).getVisibility());

		// An item click starts the detail with a plain start, flagged by the geren_shezhi extra
		// set to true.
		list.performItemClick(row(list, 0), 0, 0);
		Intent started = shadowOf(mine).getNextStartedActivity();
		assertTrue(started.getBooleanExtra("geren_shezhi", false));
		screen.pause();
		DatingShowPinglunActivity detail = launch(started);
		detail.findViewById(R.id.sypl_shanchu).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(detail::isFinishing);
		screen.resume();
		// Checked right after resume, with no wait, that the deleted show's row is gone.
		assertEquals(1, rows(list));
		assertEquals("第一次晒约", text(row(list, 0), R.id.tx_sy_content));
		// A newly built screen loads from the server, which shows the delete was stored there.
		screen.pause().stop().destroy();

		ActivityController<MyDatingShowActivity> reopened = Robolectric.buildActivity(MyDatingShowActivity.class)
				.setup();
		ListView again = (ListView) reopened.get().findViewById(R.id.listview);
		waitFor(() -> rows(again) == 1);
		// This button opens the posting screen; text alone is enough to post.
		reopened.get().findViewById(R.id.medating).performClick();
		started = shadowOf(reopened.get()).getNextStartedActivity();
		reopened.pause();
		YueshaiActivity post = launch(started);
		type(post, R.id.textBody, "第三次晒约");
		post.findViewById(R.id.Tijiao).performClick();
		waitFor(post::isFinishing);
		reopened.resume();
		waitFor(() -> rows(again) == 2);
		assertEquals("第三次晒约", text(row(again, 0), R.id.tx_sy_content));
	}

	@Test
	public void olderScreensOpenAShowFromItsRowAndAddAComment() throws Exception {
		String[] other = account("13800000002");
		int show = postShow(other, "老版晒约");
		comment(other, other[0], show, "沙发");
		logIn("13800000001", "secret1");
		ArrayList<HashMap<String, Object>> shows = new ArrayList<HashMap<String, Object>>();
		// The single-show GET reply becomes one map, the row data this adapter takes.
		shows.add(JsonUtils.fromJson2Map(http("GET", "datingshow/" + show + "/", null)));
		DatingShowAdapter adapter = new DatingShowAdapter(RuntimeEnvironment.getApplication(), shows);
		// A null convertView makes the adapter build a new row.
		View row = adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
		assertEquals("老版晒约", text(row, R.id.body));
		assertEquals("1", text(row, R.id.commentCount));
		// The reply button starts DatingShowCommentActivity, whose intent nextStarted returns.
		row.findViewById(R.id.Huifu).performClick();

		ActivityController<DatingShowCommentActivity> screen = Robolectric.buildActivity(
				DatingShowCommentActivity.class, nextStarted()).setup();
		DatingShowCommentActivity detail = screen.get();
		ListView comments = (ListView) detail.findViewById(R.id.listViewDatingShowComment);
		waitFor(() -> rows(comments) == 1);
		assertEquals("老版晒约", text(detail, R.id.body));
		assertEquals("沙发", text(row(comments, 0), R.id.comment));
		// The comment button starts AddCommentActivity on top, after which the comment screen is
		// paused.
		detail.findViewById(R.id.Ping).performClick();
		AddCommentActivity add = launch(nextStarted());
		screen.pause();
		// An empty comment is refused with a toast.
		add.findViewById(R.id.btnDone).performClick();
		assertEquals("评论内容尚未填写", ShadowToast.getTextOfLatestToast());
		type(add, R.id.commentBody, "板凳");
		add.findViewById(R.id.btnDone).performClick();
		// The screen finishes at once on a filled-in comment, so the wait below uses the server's
		// comment count instead.
		assertTrue(add.isFinishing());
		waitFor(() -> {
			try {
				// data throws checked exceptions, which the lambda cannot throw, so they are
				// rethrown unchecked.
				return data("user/" + other[0] + "/datingshow/" + show + "/comment/").length() == 2;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Resuming the comment screen reloads its list, which now shows the new comment with the
		// signed-in user's nickname.
		screen.resume();
		waitFor(() -> rows(comments) == 2);
		assertEquals("板凳", text(row(comments, 1), R.id.comment));
		assertEquals(App.getInstance().getUser_2().getNickname(), text(row(comments, 1), R.id.nickname));
	}

	// ---------- helpers ----------

	private static String[] me() {
		// Returns the user id and token the app stored at sign-in, in the same order as account.
		return new String[] { SharePerefData.getInstance().getUser_id(), SharePerefData.getInstance().getToken() };
	}

	/**
	 * who signs the request and writes the comment, while author owns the show named in the path;
	 * only the text is URL-encoded, since ids and token go in as they are.
	 */
	private void comment(String[] who, String author, int show, String text) throws Exception {
		http("POST", "user/" + author + "/datingshow/" + show + "/comment/", "user_id=" + who[0] + "&token=" + who[1]
				+ "&photo=&content=" + URLEncoder.encode(text, "UTF-8"));
	}

	/** The "data" array of a GET reply. */
	private static JSONArray data(String path) throws Exception {
		// org.json throws JSONException if the reply has no data array.
		return new JSONObject(http("GET", path, null)).getJSONArray("data");
	}

	/** Types into a box as a user does: the box takes the focus first. */
	private static EditText type(Activity screen, int id, String text) {
		// Focus goes both to the view and to the shadow's record of the activity's current focus,
		// so code that asks the activity for its focused view gets this box.
		EditText box = (EditText) screen.findViewById(id);
		box.requestFocus();
		shadowOf(screen).setCurrentFocus(box);
		box.setText(text);
		return box;
	}

	/** Hands a finished detail screen's result back to the screen that started it. */
	private static void giveBack(Activity to, ShadowActivity.IntentForResult open, Activity from) {
		// The screen must be finishing, so its result code and intent are final; passing the
		// original request intent lets the shadow match it to its request code.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(open.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** A 1x1 PNG. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	/** Picks a picture in the gallery and crops it, as those apps answer the screen's two requests. */
	private static void choosePhoto(YueshaiActivity post) throws Exception {
		// The photo button opens a popup window, and its tv_photo entry starts the gallery pick.
		post.findViewById(R.id.select_photo).performClick();
		PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choose.getContentView().findViewById(R.id.tv_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked image is a real file, so the screen can read it from the returned file Uri.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		Files.write(picked.toPath(), PNG);
		shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// After the pick, the screen starts a crop of that same file for a result.
		ShadowActivity.IntentForResult crop = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(picked.getPath(), crop.intent.getData().getPath());
		// The crop writes to the Uri given in EXTRA_OUTPUT, so the image is written there and the
		// result carries no data intent.
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), PNG);
		shadowOf(post).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	private static int fileSize(String id) throws Exception {
		// The size is the number of bytes in the whole downloaded body.
		HttpURLConnection c = (HttpURLConnection) new URL(API + "file/" + id).openConnection();
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes().length;
		}
	}

	/** An account made on the server and signed in over the API: {user_id, token}. */
	private String[] account(String phone) throws Exception {
		// The password is pw followed by the phone, and the token request sends it back the same
		// way in the query.
		Accounts.create(server, phone, "pw" + phone);
		JSONObject data = new JSONObject(http("GET", "token/?username=" + phone + "&password=pw" + phone, null))
				.getJSONObject("data");
		return new String[] { data.getString("user_id"), data.getString("token") };
	}

	private int postShow(String[] who, String content) throws Exception {
		// An empty photo value makes a text-only show.
		return postShow(who, content, "");
	}

	private int postShow(String[] who, String content, String photo) throws Exception {
		String reply = http("POST", "user/" + who[0] + "/datingshow/", "user_id=" + who[0] + "&token=" + who[1]
				+ "&title=&photo=" + photo + "&content=" + URLEncoder.encode(content, "UTF-8"));
		// The id the server gave the new show, which later paths use.
		return new JSONObject(reply).getJSONObject("data").getInt("id");
	}

	private static String http(String method, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
		c.setRequestMethod(method);
		// A body is sent only when form is non-null; DELETE requests send one too.
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// HttpURLConnection throws an IOException on an error status, so a failed call fails the
		// test.
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			in.transferTo(buf);
			return buf.toString("UTF-8");
		}
	}

	/** Switches the hub to a tab and returns the list of the fragment it shows. */
	private static ReFlashListView tab(DatingShowActivity hub, int button) {
		// Every tab fragment has its own list with the same id, so the switch is seen when the
		// found view is a different object; the button must select a different tab, or the wait
		// never ends.
		View before = hub.findViewById(R.id.movie_list);
		hub.findViewById(button).performClick();
		waitFor(() -> hub.findViewById(R.id.movie_list) != before);
		return (ReFlashListView) hub.findViewById(R.id.movie_list);
	}

	/** Makes every show on the server a day-old one (history). */
	private void backdateShows() throws Exception {
		// Reaches through reflection into the server's store and its shows map; only shows stored
		// at call time change.
		Field f = server.getClass().getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		Field shows = store.getClass().getDeclaredField("shows");
		shows.setAccessible(true);
		for (Object post : ((Map<?, ?>) shows.get(store)).values()) {
			Field created = post.getClass().getDeclaredField("created");
			created.setAccessible(true);
			// Each show gets the same fixed past creation time.
			created.set(post, "2020-01-01 10:00:00");
		}
	}

	/** Scrolls to the last row (the footer is not selectable) and lets the scroll settle there, as a fling to the bottom does. */
	private static void loadMore(ReFlashListView list) {
		// The last position is the footer, which cannot be selected, so the row before it is
		// selected and the wait lasts until the footer is visible.
		list.setSelection(list.getCount() - 2);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// setSelection gives the list no scroll state, so the idle state is delivered to the list
		// directly, as at the end of a fling.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls to the top, then drags down far and lets go. */
	static void pullDown(ListView list) {
		// Selecting row 1 and scrolling far up puts the header at the top before the drag starts.
		list.setSelection(1);
		waitFor(() -> !list.isLayoutRequested());
		list.scrollListBy(-10000);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		// All events share the down time t: a press at y 10, moves to y 300 and 900, and a release
		// at 900, a drag of 890 pixels.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	/** Rows of a list's own adapter (without header and footer). */
	private static int rows(ListView list) {
		// getCount includes header and footer views, so they are subtracted; with no adapter yet,
		// there are no rows.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view the list's adapter binds for item i. */
	private static View row(ListView list, int i) {
		// getAdapter returns the header-wrapping adapter, so i is shifted past the headers; a null
		// convertView binds a new view from current data, not the one on screen.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private static String text(View root, int id) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
