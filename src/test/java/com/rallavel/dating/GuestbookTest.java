package com.rallavel.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.nouse.LiuyanbanActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import server.Accounts;

public class GuestbookTest extends AppTestCase {

	/** The screens' static flags start cleared, as after the screen that last read them paused. */
	@Before
	public void clearFlags() {
		MessageBoardCommentActivity.IS_UPDATE = false;
		MessageCommentsActivity.GR_SC = false;
	}

	/** Sends a form request to the server stand-in and returns the reply's JSON. */
	static JSONObject call(String method, String path, String... kv) throws Exception {
		// Builds an x-www-form-urlencoded string from alternating key/value arguments, encoding
		// values but not keys; ("a","1","b","x y") gives "a=1&b=x+y", and an odd argument count
		// throws ArrayIndexOutOfBoundsException.
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// For GET the form becomes the query string, so a token request turns into
		// "token/?username=...&password=...".
		boolean get = method.equals("GET");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8731/api/" + path
				+ (get ? "?" + form : "")).openConnection();
		c.setRequestMethod(method);
		if (!get) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		// Replies with status 400 or above are read from the error stream, so their JSON body
		// still parses and the caller can inspect its code field.
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Reads byte by byte until -1 and decodes only once at the end, so multi-byte UTF-8
		// characters cannot be split between reads.
		for (int n; (n = in.read()) >= 0;) {
			b.write(n);
		}
		// A reply body that is not a JSON object throws JSONException here.
		return new JSONObject(b.toString("UTF-8"));
	}

	/** Signs in through the app and returns {user id, token}. */
	String[] me(String phone) {
		// Goes through the app's own sign-in with the fixed password, so the returned id and token
		// are whatever the app stored afterwards.
		logIn(phone, "secret1");
		return new String[] { SharePerefData.getInstance().getUser_id(), SharePerefData.getInstance().getToken() };
	}

	/** Another account, signed in on the server only: {user id, token}. */
	String[] other(String phone) throws Exception {
		// The account exists only on the server; the app stays signed in as the user from me.
		Accounts.create(server, phone, "secret2");
		// The token endpoint's data object carries both user_id and token.
		JSONObject d = call("GET", "token/", "username", phone, "password", "secret2").getJSONObject("data");
		return new String[] { d.getString("user_id"), d.getString("token") };
	}

	/** Uploads a small file as the user and returns its id. */
	static String upload(String[] u, String text) throws Exception {
		// Credentials travel in the query string, leaving the body for the single multipart part.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8731/api/file/?user_id=" + u[0] + "&token="
				+ u[1]).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		// The fixed boundary XX means text must not contain "--XX", or the part would end early.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
		OutputStream out = c.getOutputStream();
		out.write(("--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\n\r\n" + text
				+ "\r\n--XX--\r\n").getBytes("UTF-8"));
		out.close();
		// The reply's data field is the new file's id, which callers join with commas into a
		// post's photo field.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getString("data");
	}

	/**
	 * Posts a guestbook entry with an empty title; photo is a comma-separated list of file ids, or
	 * "" for a text-only post, and the new entry's id is read from data.id.
	 */
	static int post(String[] u, String content, String photo) throws Exception {
		return call("POST", "user/" + u[0] + "/guestbook/", "user_id", u[0], "token", u[1], "title", "",
				"content", content, "photo", photo).getJSONObject("data").getInt("id");
	}

	@Test
	public void myTextOnlyPostOpensAndIsDeletedFromTheDetailScreen() throws Exception {
		String[] me = me("13800000001"), b = other("13900000002");
		int id = post(me, "只有文字", "");
		// A comment and a like from the second account make both counters on the detail screen
		// read 1.
		call("POST", "user/" + b[0] + "/guestbook/" + id + "/comment/", "user_id", b[0], "token", b[1], "content", "赞");
		call("POST", "guestbook_like/" + id + "/", "user_id", b[0], "token", b[1]);
		// This photo-only post is newer, so the board lists it first; row 0 then has the two-image
		// grid and row 1 the text-only post.
		post(me, "", upload(me, "a") + "," + upload(me, "b"));
		ActivityController<MessageboardActivity> c = Robolectric.buildActivity(MessageboardActivity.class).setup();
		MessageboardActivity board = c.get();
		ListView list = board.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 2);
		// A null convertView makes the adapter inflate a fresh row, so the check does not depend
		// on which rows are on screen.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(2, ((GridView) row.findViewById(R.id.nmb7)).getAdapter().getCount());
		row = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.nmb7).getVisibility());
		// Position 1 is the text-only post, since this board's list puts the newer photo post at
		// position 0.
		shadowOf(list).performItemClick(1);
		// Pausing the board mimics it leaving the foreground, so the later resume can make it
		// reload.
		c.pause();
		MessageCommentsActivity detail = launch(nextStarted());
		assertEquals("只有文字", ((TextView) detail.findViewById(R.id.lyb_content)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.lyb_linear).getVisibility());
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.lyb_pinglun));
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.lyb_dianzan));
		detail.findViewById(R.id.lyb_shanchu_1).performClick();
		// On this dialog the negative-slot button confirms the delete, as the finishing detail
		// screen shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(detail::isFinishing);
		// Resuming the board reloads it, leaving one row for the remaining photo post.
		c.resume();
		assertEquals(1, rows(list));
		assertEquals(1, call("GET", "user/" + me[0] + "/guestbook/").getJSONArray("data").length());
	}

	@Test
	public void writeAPostWithPhotosFromMyBoard() throws Exception {
		String[] me = me("13800000001");
		// The selector lists images from the public Pictures folder, so the two bitmaps are
		// written there.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// The composer saves its scaled copies under the device's app-data folder, whose parent a
		// device has.
		new File("/storage/emulated/0/Android/data").mkdirs();
		// Two 40x30 and 41x30 PNGs in different colours give the selector two distinct files.
		for (int i = 0; i < 2; i++) {
			Bitmap b = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(i == 0 ? Color.RED : Color.BLUE);
			FileOutputStream out = new FileOutputStream(new File(pictures, "p" + i + ".png"));
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		ActivityController<MessageboardActivity> c = Robolectric.buildActivity(MessageboardActivity.class).setup();
		MessageboardActivity board = c.get();
		board.findViewById(R.id.myboardcomment).performClick();
		c.pause();
		MessageBoardCommentActivity write = launch(nextStarted());
		GridView grid = write.findViewById(R.id.grdv_fb);
		// With no photo chosen yet, grid item 0 is the add entry that opens the multi-image
		// selector.
		shadowOf(grid).performItemClick(0);
		Intent pick = nextStarted();
		assertEquals(6, pick.getIntExtra("max_select_count", 0));
		MultiImageSelectorActivity picker = launch(pick);
		// The selector's file list is the first child of the first child of its content view.
		ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		shadowOf(files).performItemClick(0);
		shadowOf(files).performItemClick(1);
		((ViewGroup) files.getParent()).getChildAt(1).performClick();
		// Hands the selector's result to the composer as its onActivityResult would receive it.
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(2, grid.getAdapter().getCount());
		((EditText) write.findViewById(R.id.textBody)).setText("看电影去");
		write.findViewById(R.id.Tijiao).performClick();
		// Submitting uploads the photos, posts, and finishes the composer; resuming the board then
		// reloads one row.
		waitFor(write::isFinishing);
		c.resume();
		ListView list = board.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 1);
		JSONObject stored = call("GET", "user/" + me[0] + "/guestbook/").getJSONArray("data").getJSONObject(0);
		assertEquals("看电影去", stored.getString("content"));
		String[] ids = stored.getString("photo").split(",");
		assertEquals(2, ids.length);
		// The stored photo field joins the two uploaded file ids, each 32 characters long.
		assertEquals(32, ids[1].length());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void composerTakesAGalleryPickUploadsWhatDecodesScaledAndStartsAFailedChainOver() throws Exception {
		String[] me = me("13800000001");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// The composer writes its scaled copies into this folder, which the retry step below reads
		// from.
		File saved = new File("/storage/emulated/0/Android/data/com.rallavel.dating");
		saved.mkdirs();
		File broken = new File(pictures, "broken.jpg"), square = new File(pictures, "square.png"),
				small = new File(pictures, "small.png");
		// A .jpg holding plain text does not decode as an image.
		Files.write(broken.toPath(), "no image".getBytes());
		for (File f : new File[] { square, small }) {
			// A 1000x1000 red square that should get scaled down, and a 40x30 blue image.
			Bitmap b = Bitmap.createBitmap(f == square ? 1000 : 40, f == square ? 1000 : 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(f == square ? Color.RED : Color.BLUE);
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		long t = System.currentTimeMillis();
		broken.setLastModified(t); // the selector lists the newest first
		square.setLastModified(t - 1000);
		small.setLastModified(t - 2000);
		MessageBoardCommentActivity write = Robolectric.buildActivity(MessageBoardCommentActivity.class).setup().get();
		GridView grid = write.findViewById(R.id.grdv_fb);

		// a gallery pick that does not decode leaves nothing to upload; one that does is shown
		Robolectric.setupContentProvider(ContactTest.Rows.class, MediaStore.AUTHORITY);
		for (File f : new File[] { broken, square }) {
			ContactTest.Rows.rows = new String[][] { { f.getPath() } };
			write.findViewById(R.id.select_photo).performClick();
			shadowOf(write).receiveResult(nextStarted(), Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/7")));
			// After only the undecodable pick, with no text, there is nothing to post and the
			// composer shows its empty-post toast.
			if (f == broken) {
				write.findViewById(R.id.Tijiao).performClick();
				assertEquals("请输入内容或上传图片", ShadowToast.getTextOfLatestToast());
			}
		}
		// Only the square remains as a thumbnail; the broken pick left none.
		assertEquals(1, grid.getAdapter().getCount());

		// two more from the selector: the two that decode are uploaded, the large square one scaled down
		shadowOf(grid).performItemClick(0);
		Intent pick = nextStarted();
		MultiImageSelectorActivity picker = launch(pick);
		ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		shadowOf(files).performItemClick(0); // broken; square stays checked from the gallery pick
		shadowOf(files).performItemClick(2); // small
		((ViewGroup) files.getParent()).getChildAt(1).performClick();
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// The square from the gallery plus the small image; the broken file chosen again adds
		// nothing.
		assertEquals(2, grid.getAdapter().getCount());
		((EditText) write.findViewById(R.id.textBody)).setText("三张图");
		// the second upload fails once; the next submit starts the chain over
		File second = Collections.max(Arrays.asList(saved.listFiles()), Comparator.comparingLong(File::lastModified));
		byte[] secondBytes = Files.readAllBytes(second.toPath());
		second.delete();
		write.findViewById(R.id.Tijiao).performClick();
		// The progress dialog closes after the failure, and the composer stays open.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(write.isFinishing());
		Files.write(second.toPath(), secondBytes);
		// With the file restored, submitting again starts the uploads over from the first image,
		// and the post succeeds.
		write.findViewById(R.id.Tijiao).performClick();
		waitFor(write::isFinishing);
		String[] ids = call("GET", "user/" + me[0] + "/guestbook/").getJSONArray("data").getJSONObject(0)
				.getString("photo").split(",");
		assertEquals(2, ids.length);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// ids[0] is the square, picked first; only its bounds are decoded.
		try (InputStream in = new URL("http://127.0.0.1:8731/api/file/" + ids[0]).openStream()) {
			byte[] first = in.readAllBytes();
			BitmapFactory.decodeByteArray(first, 0, first.length, bounds);
		}
		// The 1000-pixel-wide square comes back 500 pixels wide.
		assertEquals(500, bounds.outWidth);
	}

	/** The row a data item of the board list shows (the list has one header row). */
	static View row(ListView list, int item) {
		// Adds one to skip the header row, so item 0 is the first post.
		return list.getAdapter().getView(item + 1, null, list);
	}

	/** Data rows a list shows (without its header and footer rows). */
	static int rows(ListView list) {
		// Subtracts header and footer rows, so a board with its header and an empty page counts 0.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void boardPagesRefreshesAndDeletesMyPost() throws Exception {
		String[] me = me("13800000001"), b = other("13900000002");
		// Eleven posts by the other account plus one of mine make twelve, more than one page of
		// ten.
		for (int i = 0; i < 11; i++) {
			post(b, "B" + i, "");
		}
		post(me, "我的", upload(me, "a") + "," + upload(me, "b"));
		LiuyanbanActivity board = Robolectric.buildActivity(LiuyanbanActivity.class).setup().get();
		ReFlashListView list = board.findViewById(R.id.listViewLiuyanban);
		waitFor(() -> rows(list) == 10);
		// The delete control is visible on my own post and hidden on another account's.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.lyb_shanchu).getVisibility());
		assertEquals(2, ((GridView) row(list, 0).findViewById(R.id.grdv_1)).getAdapter().getCount());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.lyb_shanchu).getVisibility());
		// scrolled to the end: the next page, then the last-page notice
		list.setSelection(list.getCount() - 2);
		// Page two holds the remaining two posts, so the oldest, B0, ends up as data row 11.
		waitFor(() -> { list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); return rows(list) == 12; });
		assertEquals("B0", text(row(list, 11), R.id.lyb_content));
		list.setSelection(list.getCount() - 2);
		// One more end scroll finds no further page and shows the last-page toast.
		waitFor(() -> { list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); return "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()); });
		// pulled down: page 1 again, with the newest post on top
		post(b, "B11", "");
		// The list is scrolled back to the top first, since pull-to-refresh starts from position
		// 0.
		waitFor(() -> { list.scrollListBy(-300); return list.getFirstVisiblePosition() == 0; });
		// A drag from y 10 down to y 900, then release, pulls the list down far enough to refresh.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
		}
		waitFor(() -> "B11".equals(text(row(list, 0), R.id.lyb_content)));
		// The refresh loads page one again, so only ten rows remain, with the new B11 on top.
		assertEquals(10, rows(list));
		// Data row 1 is my post, just below B11.
		row(list, 1).findViewById(R.id.lyb_shanchu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> rows(list) == 9);
		// The toast and the server both confirm that my only post is gone.
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, call("GET", "user/" + me[0] + "/guestbook/").getJSONArray("data").length());
	}

	@Test
	public void postDetailCommentsLikesAndReportsBackToTheBoard() throws Exception {
		String[] me = me("13800000001"), b = other("13900000002");
		post(me, "我的", "");
		post(b, "B的留言", upload(b, "x"));
		LiuyanbanActivity board = Robolectric.buildActivity(LiuyanbanActivity.class).setup().get();
		ReFlashListView list = board.findViewById(R.id.listViewLiuyanban);
		waitFor(() -> rows(list) == 2);
		// Position 1 is the first data row after the header, the other account's newer post.
		shadowOf(list).performItemClick(1);
		Intent open = nextStarted();
		MessageCommentsActivity detail = launch(open);
		assertEquals("B的留言", text(detail.getWindow().getDecorView(), R.id.lyb_content));
		assertEquals(1, ((GridView) detail.findViewById(R.id.pl_grd_2)).getAdapter().getCount());
		assertEquals(View.GONE, detail.findViewById(R.id.lyb_shanchu_1).getVisibility());
		ListView comments = detail.findViewById(R.id.list_lyb_pl);
		for (String c : new String[] { "说得好", "再来" }) {
			EditText box = detail.findViewById(R.id.lyb_pl_text1);
			// The box takes focus before its text is set, as a tap on it would.
			shadowOf(detail).setCurrentFocus(box);
			box.setText(c);
			detail.findViewById(R.id.lyb_pl_fasong).performClick();
			// The comment list grows to one row after the first send and two after the second.
			waitFor(() -> rows(comments) == (c.equals("再来") ? 2 : 1));
		}
		assertEquals("2", text(detail.getWindow().getDecorView(), R.id.lyb_pinglun));
		detail.findViewById(R.id.lyb_btzan).performClick();
		waitFor(() -> "1".equals(text(detail.getWindow().getDecorView(), R.id.lyb_dianzan)));
		assertEquals(R.drawable.zan_ok_1, shadowOf(detail.findViewById(R.id.lyb_btzan).getBackground()).getCreatedFromResId());
		// A long press on my own comment offers deletion, and the negative-slot button confirms
		// it.
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> rows(comments) == 1);
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.lyb_pinglun));
		detail.findViewById(R.id.back).performClick();
		// Passing the detail screen's result back updates the board's counts for that row without
		// a reload.
		shadowOf(board).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("1", text(row(list, 0), R.id.lyb_pinglun));
		assertEquals("1", text(row(list, 0), R.id.lyb_dianzan));
		// my own post: deleted from its detail screen, and gone from the board
		shadowOf(list).performItemClick(2);
		open = nextStarted();
		MessageCommentsActivity mine = launch(open);
		mine.findViewById(R.id.lyb_shanchu_1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(mine::isFinishing);
		// The detail screen's result after deleting removes the row from the board, leaving only
		// the other account's post.
		shadowOf(board).receiveResult(open, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
		assertEquals(1, rows(list));
		assertEquals("B的留言", text(row(list, 0), R.id.lyb_content));
	}

	@Test
	public void composerRefusesAnEmptyPostAsksBeforeLeavingAndPostsTextAlone() throws Exception {
		String[] me = me("13800000001");
		MessageBoardCommentActivity write = Robolectric.buildActivity(MessageBoardCommentActivity.class).setup().get();
		// With no text and no photo, submit only shows the empty-post toast.
		write.findViewById(R.id.Tijiao).performClick();
		assertEquals("请输入内容或上传图片", ShadowToast.getTextOfLatestToast());
		EditText box = write.findViewById(R.id.textBody);
		shadowOf(write).setCurrentFocus(box);
		box.setText("今晚有空");
		write.findViewById(R.id.btnBackcomment).performClick();
		// Back with unsaved text asks for confirmation instead of leaving.
		assertEquals("是否退出编辑", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Here the negative-slot button keeps the composer open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(write.isFinishing());
		write.findViewById(R.id.Tijiao).performClick();
		waitFor(write::isFinishing);
		JSONArray stored = call("GET", "user/" + me[0] + "/guestbook/").getJSONArray("data");
		assertEquals(1, stored.length());
		assertEquals("今晚有空", stored.getJSONObject(0).getString("content"));
		assertEquals("", stored.getJSONObject(0).getString("photo"));
		// Posting sets the static update flag, which @Before clears so other tests start from
		// false.
		assertTrue(MessageBoardCommentActivity.IS_UPDATE);
	}

	@Test
	public void detailKeepsOthersCommentsRefusesEmptyOrRejectedCommentsAndUnlikes() throws Exception {
		String[] me = me("13800000001"), b = other("13900000002");
		int id = post(b, "B的留言", "");
		call("POST", "user/" + b[0] + "/guestbook/" + id + "/comment/", "user_id", b[0], "token", b[1], "content", "B的评论");
		LiuyanbanActivity board = Robolectric.buildActivity(LiuyanbanActivity.class).setup().get();
		ReFlashListView list = board.findViewById(R.id.listViewLiuyanban);
		waitFor(() -> rows(list) == 1);
		shadowOf(list).performItemClick(1);
		MessageCommentsActivity detail = launch(nextStarted());
		ListView comments = detail.findViewById(R.id.list_lyb_pl);
		waitFor(() -> rows(comments) == 1);
		// The latest dialog is captured so the next check can prove a long press on someone else's
		// comment opens none.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 0, 0);
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		detail.findViewById(R.id.lyb_pl_fasong).performClick();
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		// Liking and then unliking moves the counter to 1 and back to 0.
		for (String count : new String[] { "1", "0" }) {
			detail.findViewById(R.id.lyb_btzan).performClick();
			waitFor(() -> count.equals(text(detail.getWindow().getDecorView(), R.id.lyb_dianzan)));
		}
		// After the unlike, the button's background is back to comment4.
		assertEquals(R.drawable.comment4, shadowOf(detail.findViewById(R.id.lyb_btzan).getBackground()).getCreatedFromResId());
		// the post is gone meanwhile: the server refuses the comment, and the screen does not claim it
		call("DELETE", "user/" + b[0] + "/guestbook/" + id + "/", "user_id", b[0], "token", b[1]);
		EditText box = detail.findViewById(R.id.lyb_pl_text1);
		shadowOf(detail).setCurrentFocus(box);
		box.setText("还在吗");
		detail.findViewById(R.id.lyb_pl_fasong).performClick();
		// Nothing visible changes on refusal, so the test waits a fixed 1.5 seconds before
		// checking.
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		// The latest toast is still the earlier empty-comment one, the typed text stays, and the
		// count stays 1.
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		assertEquals("还在吗", box.getText().toString());
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.lyb_pinglun));
	}
}
