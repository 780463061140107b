/*
 * Robolectric tests of the Me tab, the user's profile and album, the profile editor, the photo
 * viewer and the QR code screens against the local backend on port 8731. Helpers set an account's
 * server-side profile over HTTP before signing in through the real login screen, and read back
 * what the server stored. Picture flows are simulated by answering the chooser, camera and crop
 * requests with generated solid-colour PNGs. An upload's id is the MD5 hex of the file's bytes,
 * which the tests recompute to check album and avatar values. putFile reaches into the server's
 * private file map by reflection to seed photos without an upload.
 */
package com.rallavel.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentero.datepicker.WheelView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rallavel.dating.activity.LoginActivity;
import com.rallavel.dating.dialogs.ImageActivity;
import com.rallavel.dating.fragment.FragmentFactory;
import com.rallavel.dating.fragment.MeFragment;
import com.rallavel.framework.application.App;
import com.rallavel.framework.group.GroupHomeActivity;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.nouse.MyCinemaFriendActivity;
import com.rallavel.photoview.PhotoViewActivity;
import com.rallavel.widget.CircleImageView;
import com.rallavel.writers.MyWriteCampAcitivty;
import com.selectdate.wheel.wheelcity.AddressData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;
import server.BackendServer;

/** The Me tab, my profile and its album, the profile editor, the photo viewer and the QR codes. */
public class ProfileTest extends AppTestCase {

	/**
	 * Every account here is created with this password, and token() signs in with it, so accounts
	 * made with another one could not get a token.
	 */
	private static final String PW = "secret1";

	// the Me tab
	@Test
	public void meTabShowsMySummaryAndEachRowOpensItsScreen() throws Exception {
		// Gender "0" on the server shows one avatar border colour here, and gender "1" shows the
		// other colour checked in the profile test.
		logInWith("13800000011", "nickname", "小红", "gender", "0");
		View me = openMeTab().getView();
		assertEquals("小红", text(me, R.id.nickname));
		assertEquals("影号： " + App.getInstance().getCurUser().getUid(), text(me, R.id.username));
		assertEquals("0", text(me, R.id.fans_count));
		assertEquals(Color.parseColor("#db726c"), ((CircleImageView) me.findViewById(R.id.myIcon_gr)).getBorderColor());
		// rows[i] must open screens[i]; nextStarted consumes each started intent, so the two
		// arrays have to stay the same length and order.
		int[] rows = { R.id.info, R.id.menuCinemafriend, R.id.yingbao, R.id.mygroups, R.id.myWriteCamp,
				R.id.Messageboard, R.id.MyDatingShow, R.id.Set, R.id.Help };
		Class<?>[] screens = { PersonalProfileActivity.class, MyCinemaFriendActivity.class,
				MyMoviePackageActivity.class, GroupHomeActivity.class, MyWriteCampAcitivty.class,
				MessageboardActivity.class, MyDatingShowActivity.class, SetActivity.class, HelpActivity.class };
		for (int i = 0; i < rows.length; i++) {
			me.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
	}

	// the Me tab: the login gate
	@Test
	public void meTabWithoutLoginShowsAGuestAndSendsRowsToLogin() throws Exception {
		// With token and user id blank, the tab treats the app as signed out.
		SharePerefData.getInstance().setToken("");
		SharePerefData.getInstance().setUser_id("");
		View me = openMeTab().getView();
		assertEquals("路人", text(me, R.id.nickname));
		// Gated rows send a signed-out user to the login screen with a toast. Help opens without a
		// login.
		me.findViewById(R.id.info).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("您尚未登录，请登陆后在进行操作", ShadowToast.getTextOfLatestToast());
		me.findViewById(R.id.Set).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		me.findViewById(R.id.Help).performClick();
		assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	// my profile
	@Test
	public void myProfileShowsDetailsUploadsAlbumPhotosOnLeavingAndShowsMyQrCode() throws Exception {
		logInWith("13800000021", "nickname", "小明", "gender", "1", "career", "演员", "hometown", "上海 | 上海 | 黄浦区");
		ActivityController<PersonalProfileActivity> c = Robolectric.buildActivity(PersonalProfileActivity.class,
				PersonalProfileActivity.getIntent(App.getInstance().getCurUser())).setup();
		PersonalProfileActivity p = c.get();
		assertEquals("小明", text(p.getWindow().getDecorView(), R.id.name));
		assertEquals("演员", text(p.getWindow().getDecorView(), R.id.career));
		assertEquals("上海 | 上海 | 黄浦区", text(p.getWindow().getDecorView(), R.id.location));
		assertEquals(Color.parseColor("#62b9d4"), ((CircleImageView) p.findViewById(R.id.myIcon_gr_2)).getBorderColor());

		byText(p.getWindow().getDecorView(), "我的二维码").performClick();
		QRcodeActivity qr = launch(nextStarted());
		// The QR code encodes the current user's chat account username.
		assertEquals(App.getInstance().getCurUser().getHuanxin().getUsername(), decodeQr(qr));

		p.findViewById(R.id.photo_1).performClick();
		// Photo 1 comes through the gallery branch and photo 3 through the camera branch. Each id
		// is the MD5 of the cropped file the screen uploads.
		String first = md5(takePicture(p, R.id.tv_photo, 0xff3366));
		waitFor(() -> ((ImageView) p.findViewById(R.id.photo_1)).getDrawable() != null);
		p.findViewById(R.id.photo_3).performClick();
		String third = md5(takePicture(p, R.id.tv_camera, 0x33ff66));
		waitFor(() -> ((ImageView) p.findViewById(R.id.photo_3)).getDrawable() != null);
		// Nothing is saved to the server while the screen is open.
		assertEquals("", stored().getString("album"));
		// Leaving the screen is what sends the album. The expected value joins the filled slots'
		// ids with '#' in slot order, with nothing for empty slot 2.
		c.pause().stop().destroy();
		waitFor(() -> (first + "#" + third).equals(App.getInstance().getUser_2().getAlbum()));
		assertEquals(first + "#" + third, stored().getString("album"));
	}

	// the profile editor: text fields, pickers, submit
	@Test
	public void editProfileThroughTheFieldScreensAndPickersThenSubmit() throws Exception {
		// Birthday 1990-05-20 puts the year wheel at index 90, because the wheel's index is the
		// year minus 1900.
		logInWith("13800000031", "birthday", "1990-05-20", "gender", "1");
		ActivityController<PersonalProfileActivity> c = Robolectric.buildActivity(PersonalProfileActivity.class,
				PersonalProfileActivity.getIntent(App.getInstance().getCurUser())).setup();
		c.get().findViewById(R.id.edit).performClick();
		PersonalEditActivity e = launch(nextStarted());
		View root = e.getWindow().getDecorView();

		e.findViewById(R.id.Nicheng_1).performClick();
		IntentForResult ask = shadowOf(e).getNextStartedActivityForResult();
		// The for-result intent is used to build the text screen by hand, and its result is fed
		// back with receiveResult, since Robolectric does not run that round trip itself.
		UpdateSignatureActivity u = Robolectric.buildActivity(UpdateSignatureActivity.class, ask.intent).setup().get();
		assertEquals("昵称", ((TextView) u.findViewById(R.id.title)).getText().toString());
		((EditText) u.findViewById(R.id.textBody)).setText("夜行者");
		u.findViewById(R.id.Tijiao).performClick();
		shadowOf(e).receiveResult(ask.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		assertEquals("夜行者", text(root, R.id.Nicheng));

		e.findViewById(R.id.Xingbie_1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((RadioGroup) d.findViewById(R.id.xingbie_rgb)).getChildAt(1).performClick();
		byText(d.getWindow().getDecorView(), "保存").performClick();
		assertEquals("女", text(root, R.id.Xingbie));

		e.findViewById(R.id.Nianling_1).performClick();
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1990 - 1900, ((WheelView) date.findViewById(R.id.year)).getCurrentItem());
		((WheelView) date.findViewById(R.id.year)).setCurrentItem(1995 - 1900);
		((WheelView) date.findViewById(R.id.month)).setCurrentItem(7);
		((WheelView) date.findViewById(R.id.day)).setCurrentItem(14);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled so the date the dialog posts reaches the field before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1995-08-15", text(root, R.id.birth_date));

		e.findViewById(R.id.Xingzuo_1).performClick();
		d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wheelcity_xingzuo)).setCurrentItem(4);
		byText(d.getWindow().getDecorView(), "保存").performClick();

		e.findViewById(R.id.zhiye_1).performClick();
		ListView works = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_work);
		// The third work entry is clicked. The expected text is taken from the same string array
		// at index 2.
		works.performItemClick(works.getAdapter().getView(2, null, works), 2, 2);
		String work = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.work_select_arr)[2];

		// The province wheel is scrolled over two provinces, then a county is picked.
		e.findViewById(R.id.jiaxiang_1).performClick();
		d = ShadowDialog.getLatestDialog();
		WheelView province = (WheelView) d.findViewById(R.id.wheelcity_country);
		WheelView county = (WheelView) d.findViewById(R.id.wheelcity_ccity);
		// Stepping through province 2 to province 3 makes the dependent wheels follow the change.
		// The city wheel is untouched, so its first entry, CITIES[3][0], is expected.
		province.setCurrentItem(2);
		province.setCurrentItem(3);
		county.setCurrentItem(1);
		// The county label is read from the wheel's own adapter at index 1, because the expected
		// hometown uses whatever that wheel lists.
		String shown = ((TextView) county.getViewAdapter().getItem(1, null, null)).getText().toString();
		byText(d.getWindow().getDecorView(), "保存").performClick();
		String hometown = AddressData.PROVINCES[3] + " | " + AddressData.CITIES[3][0] + " | " + shown;
		assertEquals(hometown, text(root, R.id.jiaxiang));

		e.findViewById(R.id.submmit).performClick();
		waitFor(e::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JSONObject s = stored();
		assertEquals("夜行者", s.getString("nickname"));
		assertEquals("0", s.getString("gender"));
		assertEquals("1995-08-15", s.getString("birthday"));
		assertEquals(AddressData.XINGZUO[4], s.getString("star_sign"));
		assertEquals(work, s.getString("career"));
		assertEquals(hometown, s.getString("hometown"));
		// The avatar was never changed, so the stored icon stays empty.
		assertEquals("", s.getString("icon"));

		// Back on my profile, the edit shows.
		c.pause().resume();
		waitFor(() -> "夜行者".equals(text(c.get().getWindow().getDecorView(), R.id.name)));
		assertEquals(AddressData.XINGZUO[4], text(c.get().getWindow().getDecorView(), R.id.star_sign));
	}

	// the profile editor: the avatar
	@Test
	public void changeAvatarThroughCameraAndCropThenSubmit() throws Exception {
		logInWith("13800000041", "birthday", "1992-02-02");
		// IS_UPDATE is static and survives from earlier tests in the same JVM, so it is reset
		// before it is polled.
		PersonalEditActivity.IS_UPDATE = false;
		PersonalEditActivity e = launch(PersonalEditActivity.getStartIntent(App.getInstance().getCurUser()));
		e.findViewById(R.id.select_photo_grxx).performClick();
		String id = md5(takePicture(e, R.id.tv_camera, 0x2255aa));
		waitFor(() -> PersonalEditActivity.IS_UPDATE);
		// After the crop is uploaded, the App's user holds the cropped file's MD5 as its icon.
		assertEquals(id, App.getInstance().getUser_2().getIcon());
		e.findViewById(R.id.submmit).performClick();
		waitFor(e::isFinishing);
		assertEquals(id, stored().getString("icon"));
	}

	// the profile editor: the rules submit rests on
	@Test
	public void editorNeedsABirthdayKeepsCancelledTextsAndReportsRefusalsAndFailures() throws Exception {
		logIn("13800000051", PW);
		PersonalEditActivity e = launch(PersonalEditActivity.getStartIntent(App.getInstance().getCurUser()));
		// A user with no birthday sees the unset text, and submit is refused with a toast while
		// the screen stays open.
		assertEquals("未设置", text(e.getWindow().getDecorView(), R.id.birth_date));
		e.findViewById(R.id.submmit).performClick();
		assertEquals("出生日期要填写哦", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());

		// A text screen left with back returns nothing: the field keeps its text.
		e.findViewById(R.id.geqian_1).performClick();
		IntentForResult ask = shadowOf(e).getNextStartedActivityForResult();
		UpdateSignatureActivity u = Robolectric.buildActivity(UpdateSignatureActivity.class, ask.intent).setup().get();
		((EditText) u.findViewById(R.id.textBody)).setText("不要了");
		// Back sends no data, so the field keeps its old empty text.
		u.findViewById(R.id.btnBack).performClick();
		shadowOf(e).receiveResult(ask.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
		assertEquals("", text(e.getWindow().getDecorView(), R.id.geqian));

		e.findViewById(R.id.Nianling_1).performClick();
		// Accepting the date dialog at its default sets a birthday, so the next refusals come from
		// the server and not from the birthday check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A stale token: the server refuses, the screen stays and nothing is stored.
		String token = SharePerefData.getInstance().getToken();
		SharePerefData.getInstance().setToken("stale");
		e.findViewById(R.id.submmit).performClick();
		// A refused save changes nothing visible to poll for, so the test sleeps before idling the
		// looper and checking that nothing was stored.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(e.isFinishing());
		assertEquals("未设置", stored().getString("birthday"));

		// The server is gone: the avatar upload says it failed; the save says so and the screen stays for a retry.
		SharePerefData.getInstance().setToken(token);
		// With the server stopped, both the avatar upload and the save fail with their own toasts.
		server.stop();
		e.findViewById(R.id.select_photo_grxx).performClick();
		takePicture(e, R.id.tv_photo, 0x777777);
		waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
		e.findViewById(R.id.submmit).performClick();
		waitFor(() -> e.getString(R.string.king_up_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(e.isFinishing());
		// The server is started again so the server field points at a live server once more.
		server = BackendServer.start(8731, null);
	}

	// the photo viewer and the QR codes
	@Test
	public void photoViewerOpensAtTheTappedPhotoAndQrDialogShowsMyCode() throws Exception {
		Accounts.create(server, "13800000062", PW);
		JSONObject other = token("13800000062");
		// Only the second photo is an image, so only its page can show a picture.
		String a = putFile(new byte[] { 1, 2, 3 }), b = putFile(pngBytes(0x4488cc));
		// %23 is the URL-encoded '#', the separator between album ids.
		call("PUT", "api/album/", auth(other) + "&album=" + a + "%23" + b);
		logIn("13800000061", PW);
		UserInfoActivity info = launch(UserInfoActivity.getStartIntent("", "", other.getString("user_id")));
		// The info screen fills in from the server, so the test waits for the nickname before
		// tapping.
		waitFor(() -> text(info.getWindow().getDecorView(), R.id.tvNickname).startsWith("影友"));
		info.findViewById(R.id.photo2).performClick();
		PhotoViewActivity viewer = launch(nextStarted());
		ViewPager pages = (ViewPager) viewer.findViewById(R.id.vpg_img);
		assertEquals(2, pages.getAdapter().getCount());
		// Tapping the second photo opens the viewer at page index 1 of 2.
		assertEquals(1, pages.getCurrentItem());
		waitFor(() -> {
			for (int i = 0; i < pages.getChildCount(); i++) {
				// Only a page holding a decoded bitmap counts. The non-image bytes give no
				// BitmapDrawable, so at least one page must be b's.
				if (((ImageView) pages.getChildAt(i)).getDrawable() instanceof BitmapDrawable) {
					return true;
				}
			}
			return false;
		});

		byText(info.getWindow().getDecorView(), "二维码").performClick();
		ImageActivity qr = launch(nextStarted());
		assertEquals(App.getInstance().getCurUser().getHuanxin().getUsername(), decodeQr(qr));
	}

	// ---- helpers

	/** Creates an account whose real profile already holds the fields (set on another phone), then signs in. */
	private void logInWith(String phone, String... fields) throws Exception {
		Accounts.create(server, phone, PW);
		JSONObject t = token(phone);
		StringBuilder body = new StringBuilder(auth(t));
		// The fields come as name and value pairs. Only values are URL-encoded, and an odd count
		// makes fields[i + 1] go out of bounds.
		for (int i = 0; i < fields.length; i += 2) {
			body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		call("PUT", "api/user/" + t.getString("user_id") + "/info/", body.toString());
		// The sign-in goes through the real login screen. The wait needs both the screen finishing
		// and App holding a user, because the user arrives from the server reply.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edLoginDatingNo)).setText(phone);
		((EditText) login.findViewById(R.id.edLoginPasswd)).setText(PW);
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> login.isFinishing() && App.getInstance().getCurUser() != null);
	}

	private static JSONObject token(String phone) throws Exception {
		return call("GET", "api/token/?username=" + phone + "&password=" + PW, null).getJSONObject("data");
	}

	private static String auth(JSONObject t) throws Exception {
		return "user_id=" + t.getString("user_id") + "&token=" + t.getString("token");
	}

	/** The signed-in user's profile as the server holds it. */
	private static JSONObject stored() throws Exception {
		String id = SharePerefData.getInstance().getUser_id();
		return call("GET", "api/user/" + id + "/info/?user_id=" + id, null).getJSONObject("data");
	}

	private static JSONObject call(String method, String path, String form) throws Exception {
		// Unlike the Nearby helper, the path is relative to the server root, so callers include
		// "api/" themselves.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8731/" + path).openConnection();
		c.setRequestMethod(method);
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream o = c.getOutputStream()) {
				o.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Puts an uploaded file straight into the server's store, as an earlier upload would; returns its id. */
	@SuppressWarnings("unchecked")
	private String putFile(byte[] bytes) throws Exception {
		// The server's private store object is reached by field name, and so is that store's files
		// map.
		Field f = server.getClass().getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		Field files = store.getClass().getDeclaredField("files");
		files.setAccessible(true);
		// The file is keyed by the MD5 hex of its bytes, the same id an upload gets.
		String id = md5(bytes);
		((Map<String, byte[]>) files.get(store)).put(id, bytes);
		return id;
	}

	/** Opens the Me tab of the main screen the way a user does. */
	private MeFragment openMeTab() throws Exception {
		Field cache = FragmentFactory.class.getDeclaredField("mSparseArray");
		cache.setAccessible(true);
		((SparseArray<?>) cache.get(FragmentFactory.getInstance())).clear();
		WJ wj = Robolectric.buildActivity(WJ.class).setup().get();
		((RadioButton) wj.findViewById(R.id.rb_Me)).performClick();
		MeFragment[] me = new MeFragment[1];
		// A one-slot array lets the lambda both assign the fragment and test it. The wait also
		// needs the fragment's view, because the tests read from it.
		waitFor(() -> (me[0] = (MeFragment) wj.getSupportFragmentManager()
				.findFragmentByTag(MeFragment.class.getName())) != null && me[0].getView() != null);
		// The drain loop throws away intents started while the screen was opening, so the next
		// nextStarted sees only those from a row click.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return me[0];
	}

	/**
	 * Answers the chooser's camera or gallery and then the crop the screen asks for, the way those
	 * apps do (the camera and the crop write where EXTRA_OUTPUT says); returns the cropped file.
	 */
	private static File takePicture(SelectPicActivity a, int choice, int rgb) throws Exception {
		// pw is the screen's chooser popup; clicking the chosen entry starts the camera or gallery
		// request.
		a.pw.getContentView().findViewById(choice).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		Intent data = null;
		// Request code 1 is the camera branch: the image is written where EXTRA_OUTPUT points, and
		// no data is returned. Any other code is treated as the gallery, which answers with a Uri
		// to a file in the cache directory.
		if (pick.requestCode == 1) {
			writeImage(new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, rgb);
		} else {
			data = new Intent().setData(Uri.fromFile(writeImage(new File(a.getCacheDir(), "gallery.png"), 640, rgb)));
		}
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, data);
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// The screen must then ask for a crop with request code 3, and its input file must already
		// exist.
		assertEquals(3, crop.requestCode);
		assertTrue(new File(crop.intent.getData().getPath()).exists());
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The crop is answered by writing a square of the requested outputX size, or 160 px if no
		// size is given, in the same colour.
		writeImage(out, crop.intent.getIntExtra("outputX", 160), rgb);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
		return out;
	}

	private static File writeImage(File f, int size, int rgb) throws Exception {
		// Parent directories are created first, because the camera and crop paths may point at
		// folders that do not exist yet.
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ImageIO.write(img, "png", f);
		return f;
	}

	private static byte[] pngBytes(int rgb) throws Exception {
		File f = File.createTempFile("img", ".png");
		return Files.readAllBytes(writeImage(f, 32, rgb).toPath());
	}

	private static String md5(File f) throws Exception {
		return md5(Files.readAllBytes(f.toPath()));
	}

	/**
	 * BigInteger(1, …) keeps the digest positive, and %032x pads with leading zeros. A digest
	 * starting with 0x0a therefore keeps its leading "0".
	 */
	private static String md5(byte[] b) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
	}

	/** The text of the QR code a screen shows. */
	private static String decodeQr(Activity a) throws Exception {
		// The QR image must be a BitmapDrawable. Its pixels are copied into an int array for
		// zxing's luminance source, and decoding throws if no code is found.
		Bitmap bm = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image_erweima)).getDrawable()).getBitmap();
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The search is depth-first in child order and returns the first view whose full text matches
	 * exactly, or null when none does.
	 */
	private static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
