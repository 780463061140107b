/*
 * Drives the writing screens under Robolectric against the local backend and checks both what the
 * activities show and what the server stored. Tests move between screens by taking each next
 * started Intent and launching it. Stories are set up directly over HTTP with newStory, so a
 * screen under test starts from known data. send and get call the API with the logged-in user's
 * user_id and token from SharePerefData and parse the reply as JSON. rows counts list rows without
 * header or footer views, so polls compare with a number of stories.
 */
package com.rallavel.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.writers.EditCoverActivity;
import com.rallavel.writers.EditTextActivity;
import com.rallavel.writers.MyWriteCampAcitivty;
import com.rallavel.writers.NewStoryActivity;
import com.rallavel.writers.WriteCampAcitivty;
import com.rallavel.writers.WriteDetailsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WritersTest extends AppTestCase {

	/**
	 * Base of every API path; send appends the path and, when missing, the token query.
	 */
	private static final String API = "http://127.0.0.1:8731/api/";

	@Test
	public void storyEditorWritesCoverAndChapterThenPublishes() throws Exception {
		logIn("13900000001", "pw1234");
		NewStoryActivity fresh = Robolectric.buildActivity(NewStoryActivity.class).setup().get();
		// Click handlers are called directly with a null view; each starts the next screen, and
		// nextStarted picks up its Intent.
		fresh.editCover(null);
		EditCoverActivity cover = launch(nextStarted());
		cover.addPhoto(cover.findViewById(R.id.imageView1_editcover));
		pickPhoto(cover);
		ImageView preview = (ImageView) cover.findViewById(R.id.imageView1_editcover);
		// The picked image reaches the preview asynchronously, hence the poll for a drawable.
		waitFor(() -> preview.getDrawable() != null);
		((EditText) cover.findViewById(R.id.textView2_titileditcover)).setText("雨夜影院");
		// Saving the cover creates the article on the server; its id travels on as the article_id
		// extra.
		cover.saveCover(null);
		Intent toStory = nextStarted();
		String id = toStory.getStringExtra("article_id");
		assertNotNull(id);

		NewStoryActivity story = launch(toStory);
		waitFor(() -> "雨夜影院".equals(text(story, R.id.textView1_title_newstory)));
		story.editText(null);
		EditTextActivity chapter = launch(nextStarted());
		((EditText) chapter.findViewById(R.id.et_chapter_content)).setText("第一场雨落下的时候，灯灭了。");
		chapter.saveText(null);
		NewStoryActivity withChapter = launch(nextStarted());
		ListView chapters = (ListView) withChapter.findViewById(R.id.SimpleListView_newstory);
		waitFor(() -> chapters.getAdapter().getCount() == 1);

		withChapter.publish(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(MyWriteCampAcitivty.class.getName(), nextStarted().getComponent().getClassName());
		// Status "1" is the same value newStory sends to publish a story.
		assertEquals("1", get("article/" + id + "/" + tokenQuery()).getJSONObject("data").getString("status"));
	}

	@Test
	public void writingCampListsPublishedStoriesAndOpensOne() throws Exception {
		logIn("13900000002", "pw1234");
		// One published story and one draft; only the published one may appear as a row in the
		// camp.
		String id = newStory("星光", true, 1);
		newStory("草稿", false, 1);
		WriteCampAcitivty camp = Robolectric.buildActivity(WriteCampAcitivty.class).setup().get();
		ListView list = (ListView) camp.findViewById(R.id.list_mywritcamp);
		waitFor(() -> rows(list) == 1);
		// ListView item positions include header views while rows leaves them out; the click at
		// position 1 must open the published story's id.
		list.performItemClick(null, 1, 0);
		Intent read = nextStarted();
		assertEquals(id, read.getStringExtra("article_id"));
		WriteDetailsActivity details = launch(read);
		waitFor(() -> "星光".equals(text(details, R.id.wrtd_title)));
	}

	@Test
	public void myStoriesShowsCountAndDeletes() throws Exception {
		logIn("13900000003", "pw1234");
		newStory("一", true, 1);
		newStory("二", false, 1);
		MyWriteCampAcitivty mine = Robolectric.buildActivity(MyWriteCampAcitivty.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.list_mywritcamp);
		// Here drafts are listed too, so both stories are rows and the count text must mention 2.
		waitFor(() -> rows(list) == 2);
		assertTrue(text(mine, R.id.textView_count_mywritcamp).contains("2"));
		// getView builds the row at adapter position 1 to reach its delete button; confirming must
		// remove one row and drop the server's count to 1.
		View first = list.getAdapter().getView(1, null, list);
		first.findViewById(R.id.tv_delete_itMywritcamp).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals(1, get("user/" + SharePerefData.getInstance().getUser_id() + "/articles/" + tokenQuery())
				.getJSONObject("data").getInt("count"));
	}

	@Test
	public void readingFetchesEveryChapterPage() throws Exception {
		logIn("13900000004", "pw1234");
		// Twelve chapters; the details list must reach all 12, so any paging the screen does has
		// to be followed to the end.
		String id = newStory("长篇", true, 12);
		WriteDetailsActivity details = Robolectric.buildActivity(WriteDetailsActivity.class,
				new Intent().putExtra("article_id", id)).setup().get();
		ListView chapters = (ListView) details.findViewById(R.id.wrtd_lst);
		waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 12);
	}

	@Test
	public void editorsRefuseEmptyInput() throws Exception {
		logIn("13900000005", "pw1234");
		EditCoverActivity cover = Robolectric.buildActivity(EditCoverActivity.class).setup().get();
		// With no title a toast asks for one; with a title but no picture a second toast asks for
		// the cover, and no activity may start.
		cover.saveCover(null);
		waitFor(() -> "选择输入标题".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) cover.findViewById(R.id.textView2_titileditcover)).setText("无封面");
		cover.saveCover(null);
		waitFor(() -> "选择封面图片".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(cover).getNextStartedActivity());

		// A story with zero chapters; saving empty chapter text must leave the server's chapter
		// array empty.
		String id = newStory("空章", false, 0);
		EditTextActivity chapter = Robolectric.buildActivity(EditTextActivity.class,
				new Intent().putExtra("article_id", id)).setup().get();
		chapter.saveText(null);
		assertEquals(0, get("article/" + id + "/" + tokenQuery()).getJSONObject("data").getJSONArray("chapters").length());
	}

	@Test
	public void writingCampSaysWhenThereIsNothingMore() throws Exception {
		logIn("13900000006", "pw1234");
		Robolectric.buildActivity(WriteCampAcitivty.class).setup();
		waitFor(() -> "没有相关数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Chooses a picture the way a user does: the photo dialog, the gallery, then the crop screen. */
	private static void pickPhoto(SelectPicActivity screen) throws Exception {
		// tv_photo in the pw popup starts the gallery pick; its result carries the file Uri of a
		// PNG written to the cache.
		screen.pw.getContentView().findViewById(R.id.tv_photo).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		File picture = new File(screen.getCacheDir(), "picked.png");
		writePng(picture);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The screen answers the pick by starting a crop whose EXTRA_OUTPUT names where the result
		// goes; the test writes a PNG there and returns RESULT_OK with no data, so the screen must
		// read that file.
		Intent crop = shadowOf(screen).getNextStartedActivity();
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePng(new File(out.getPath()));
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
	}

	private static void writePng(File f) throws Exception {
		// The parent folder is created first, since the crop output path may point into a folder
		// that does not exist yet.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3C8CDC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Writes a story through the server's API, as the editor screens do, with the given chapters. */
	private static String newStory(String title, boolean publish, int chapters) throws Exception {
		String uid = SharePerefData.getInstance().getUser_id();
		// The title is URL-encoded because the body is form data; chapters are posted with the
		// contents 1 to n, and 0 posts none.
		String id = send("POST", "user/" + uid + "/articles/", "title=" + enc(title) + "&cover=c").getJSONObject("data").getString("id");
		for (int i = 1; i <= chapters; i++) {
			send("POST", "article/" + id + "/chapters/", "content=" + i);
		}
		if (publish) {
			// Without this PUT the story stays a draft.
			send("PUT", "article/" + id + "/", "status=1");
		}
		return id;
	}

	private static String tokenQuery() {
		return "?user_id=" + SharePerefData.getInstance().getUser_id() + "&token=" + SharePerefData.getInstance().getToken();
	}

	private static JSONObject get(String path) throws Exception {
		return send("GET", path, null);
	}

	private static JSONObject send(String method, String path, String form) throws Exception {
		// tokenQuery is added only when the path has no query yet, so a path that already ends in
		// tokenQuery() does not get it twice.
		HttpURLConnection c = (HttpURLConnection) new URL(API + path + (path.contains("?") ? "" : tokenQuery())).openConnection();
		c.setRequestMethod(method);
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws IOException on an error status; the \A delimiter makes next()
		// return the whole body as one token, and an empty body throws NoSuchElementException.
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	private static String enc(String s) throws Exception {
		return java.net.URLEncoder.encode(s, "UTF-8");
	}

	private static int rows(ListView list) {
		// A missing adapter counts as 0 so waitFor can poll before the screen sets one; for
		// example, 3 adapter items with one header view give 2 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
