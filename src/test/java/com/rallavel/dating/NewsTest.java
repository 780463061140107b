/*
 * Robolectric tests of the news list and the article screen against the local backend. The first
 * test uses the server's default news data and checks an article's text, its inline image and the
 * file cached for it, a comment, a like, and how the list row shows that like once the article
 * hands its result back. The second restarts the server with a generated twelve-item file to page
 * through the list, refresh it, and check the article's refusal of an empty comment and the
 * undoing of a like.
 */
package com.rallavel.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.nouse.NewsDetailActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

public class NewsTest extends AppTestCase {

	static int rows(ListView list) {
		// The adapter a ListView returns wraps header and footer views into its count, so these
		// are subtracted to get the data rows alone.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void articleShowsItsImageTakesCommentsAndLikesAndReportsBack() throws Exception {
		logIn("13800000001", "secret1");
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ReFlashListView list = news.findViewById(R.id.listViewNews);
		waitFor(() -> rows(list) == 2);
		// Position 1 is the first article, because the wrapped adapter puts one header at position
		// 0. The second test confirms this when position 12 opens article 12.
		assertEquals("《夏日来信》首映礼在京举行", text(list.getAdapter().getView(1, null, list), R.id.yule_title));
		shadowOf(list).performItemClick(1);
		// Robolectric does not start the next activity itself, so the intent is taken from the
		// queue and launched by hand.
		Intent open = nextStarted();
		NewsDetailActivity article = launch(open);
		TextView body = article.findViewById(R.id.webview);
		assertTrue(body.getText().toString().contains("主创团队与观众分享了拍摄中的趣事"));
		ImageSpan image = ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class)[0];
		// The path is rebuilt the same way the screen caches an image: the external storage
		// directory, then rallavel/, then the hash code of the image URL plus .png.
		File cached = new File(Environment.getExternalStorageDirectory(), "rallavel/" + image.getSource().hashCode() + ".png");
		// The span's drawable is polled until it reaches the width the test expects from the
		// downloaded image. Only then is the cache compared byte for byte with what the server
		// serves.
		waitFor(() -> image.getDrawable().getBounds().width() == 24);
		try (InputStream served = new URL(image.getSource()).openStream()) {
			assertTrue(Arrays.equals(served.readAllBytes(), Files.readAllBytes(cached.toPath())));
		}
		EditText box = article.findViewById(R.id.yule_pl_text1);
		// The box is given focus first, as a user's tap would, before text is entered and sent.
		shadowOf(article).setCurrentFocus(box);
		box.setText("期待上映");
		article.findViewById(R.id.yule_pl_fasong).performClick();
		ListView comments = article.findViewById(R.id.listyule_pl);
		waitFor(() -> rows(comments) == 1);
		assertEquals("期待上映", text(comments.getAdapter().getView(0, null, comments), R.id.item_yule_pl_content));
		article.findViewById(R.id.news_dz_7).performClick();
		waitFor(() -> "1".equals(text(article.getWindow().getDecorView(), R.id.dianzan_num)));
		assertEquals(R.drawable.zan_ok_1, shadowOf(article.findViewById(R.id.news_dz_7).getBackground()).getCreatedFromResId());
		article.findViewById(R.id.btnBackNewsDetail).performClick();
		// The article's result code and intent are handed to the list activity as the system would
		// on finish. The row then shows the new like count and hot rank.
		shadowOf(news).receiveResult(open, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("1", text(row, R.id.like_count));
		assertEquals("1", text(row, R.id.hot_rank));
	}

	@Test
	public void listPagesToTheLastPageAndArticleRefusesEmptyCommentsAndUnlikes() throws Exception {
		JSONArray items = new JSONArray();
		for (int i = 1; i <= 12; i++) {
			items.put(new JSONObject().put("id", i).put("title", "新闻" + i).put("content", "<p>正文" + i + "</p>"));
		}
		File data = File.createTempFile("news", ".json");
		// The server reads this file's news array, one entry per article with id, title and HTML
		// content.
		Files.write(data.toPath(), new JSONObject().put("news", items).toString().getBytes("UTF-8"));
		server.stop();
		// The server is restarted on the same port, because the app always calls that address.
		server = BackendServer.start(8731, data.getPath());
		logIn("13800000001", "secret1");
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ReFlashListView list = news.findViewById(R.id.listViewNews);
		// Only the first ten of the twelve articles load as page one.
		waitFor(() -> rows(list) == 10);
		list.setSelection(list.getCount() - 2);
		// The idle event is resent on each poll until the two remaining articles have arrived.
		waitFor(() -> { list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); return rows(list) == 12; });
		list.setSelection(list.getCount() - 2);
		// Past the last page, a load only shows the no-more-data toast, and the row count stays at
		// 12.
		waitFor(() -> { list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); return "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()); });
		assertEquals(12, rows(list));
		// a pull-refresh starts the paging over
		DatingShowTest.pullDown(list);
		waitFor(() -> rows(list) == 10);
		list.setSelection(list.getCount() - 2);
		waitFor(() -> { list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); return rows(list) == 12; });
		// Position 12 is the last article, since the header takes position 0.
		shadowOf(list).performItemClick(12);
		NewsDetailActivity article = launch(nextStarted());
		// The HTML paragraph is rendered as text, so surrounding whitespace is trimmed before
		// comparing.
		assertEquals("正文12", text(article.getWindow().getDecorView(), R.id.webview).trim());
		article.findViewById(R.id.yule_pl_fasong).performClick();
		// Sending with an empty box is refused with a toast and no request.
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		// Two clicks toggle the like on and off, so the count goes 1 and then back to 0.
		for (String count : new String[] { "1", "0" }) {
			article.findViewById(R.id.news_dz_7).performClick();
			waitFor(() -> count.equals(text(article.getWindow().getDecorView(), R.id.dianzan_num)));
		}
		// After the unlike, the button's background is back to the unliked drawable.
		assertEquals(R.drawable.comment4, shadowOf(article.findViewById(R.id.news_dz_7).getBackground()).getCreatedFromResId());
	}
}
