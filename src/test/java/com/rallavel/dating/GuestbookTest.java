package com.rallavel.dating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.framework.shared.SharePerefData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import server.Accounts;

public class GuestbookTest extends AppTestCase {

	/** Sends a form request to the server stand-in and returns the reply's JSON. */
	static JSONObject call(String method, String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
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
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int n; (n = in.read()) >= 0;) {
			b.write(n);
		}
		return new JSONObject(b.toString("UTF-8"));
	}

	/** Signs in through the app and returns {user id, token}. */
	String[] me(String phone) {
		logIn(phone, "secret1");
		return new String[] { SharePerefData.getInstance().getUser_id(), SharePerefData.getInstance().getToken() };
	}

	/** Another account, signed in on the server only: {user id, token}. */
	String[] other(String phone) throws Exception {
		Accounts.create(server, phone, "secret2");
		JSONObject d = call("GET", "token/", "username", phone, "password", "secret2").getJSONObject("data");
		return new String[] { d.getString("user_id"), d.getString("token") };
	}

	/** Uploads a small file as the user and returns its id. */
	static String upload(String[] u, String text) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8731/api/file/?user_id=" + u[0] + "&token="
				+ u[1]).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
		OutputStream out = c.getOutputStream();
		out.write(("--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"f\"\r\n\r\n" + text
				+ "\r\n--XX--\r\n").getBytes("UTF-8"));
		out.close();
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getString("data");
	}

	static int post(String[] u, String content, String photo) throws Exception {
		return call("POST", "user/" + u[0] + "/guestbook/", "user_id", u[0], "token", u[1], "title", "",
				"content", content, "photo", photo).getJSONObject("data").getInt("id");
	}

	@Test
	public void myTextOnlyPostOpensAndIsDeletedFromTheDetailScreen() throws Exception {
		String[] me = me("13800000001");
		post(me, "只有文字", "");
		post(me, "", upload(me, "a") + "," + upload(me, "b"));
		ActivityController<MessageboardActivity> c = Robolectric.buildActivity(MessageboardActivity.class).setup();
		MessageboardActivity board = c.get();
		ListView list = board.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(2, ((GridView) row.findViewById(R.id.nmb7)).getAdapter().getCount());
		row = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.nmb7).getVisibility());
		shadowOf(list).performItemClick(1);
		c.pause();
		MessageCommentsActivity detail = launch(nextStarted());
		assertEquals("只有文字", ((TextView) detail.findViewById(R.id.lyb_content)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.lyb_linear).getVisibility());
		detail.findViewById(R.id.lyb_shanchu_1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(detail::isFinishing);
		c.resume();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, call("GET", "user/" + me[0] + "/guestbook/").getJSONArray("data").length());
	}

	@Test
	public void writeAPostWithPhotosFromMyBoard() throws Exception {
		String[] me = me("13800000001");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// The composer saves its scaled copies under the device's app-data folder, whose parent a
		// device has.
		new File("/storage/emulated/0/Android/data").mkdirs();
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
		shadowOf(grid).performItemClick(0);
		Intent pick = nextStarted();
		assertEquals(6, pick.getIntExtra("max_select_count", 0));
		MultiImageSelectorActivity picker = launch(pick);
		ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		shadowOf(files).performItemClick(0);
		shadowOf(files).performItemClick(1);
		((ViewGroup) files.getParent()).getChildAt(1).performClick();
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(2, grid.getAdapter().getCount());
		((EditText) write.findViewById(R.id.textBody)).setText("看电影去");
		write.findViewById(R.id.Tijiao).performClick();
		waitFor(write::isFinishing);
		c.resume();
		ListView list = board.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		JSONObject stored = call("GET", "user/" + me[0] + "/guestbook/").getJSONArray("data").getJSONObject(0);
		assertEquals("看电影去", stored.getString("content"));
		assertEquals(2, stored.getString("photo").split(",").length);
	}
}
