/*
 * Robolectric tests cover app start-up: SplashActivity routing to the guide, the ad or the main
 * screen WJ; the WJ tabs, popups and back-key exit; the real/spy role switch; and the version
 * check that downloads a newer APK and installs or deletes it. Each test starts logged out, in the
 * real role, with FragmentFactory's cached fragments cleared by reflection. Tests that need other
 * server data rebuild the backend on port 8731 through restartServer, from an edited copy of
 * stubs/server/data.json. Signatures set on the shadow package manager let the update path compare
 * the installed app's key with the archive's.
 */
package com.rallavel.dating;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallavel.dating.activity.ADacitivity;
import com.rallavel.dating.activity.GuideActivity;
import com.rallavel.dating.activity.SplashActivity;
import com.rallavel.dating.fragment.ChatAllHistoryFragment;
import com.rallavel.dating.fragment.DiscoverFragment;
import com.rallavel.dating.fragment.FragmentFactory;
import com.rallavel.dating.fragment.MeFragment;
import com.rallavel.dating.fragment.MoviesFragment;
import com.rallavel.dating.fragment.NearbyFragment;
import com.rallavel.framework.application.App;
import com.rallavel.framework.group.NewGroupActivity;
import com.rallavel.framework.shared.SharePerefData;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Launch, the main screen WJ, the role switch, the version check. */
public class StartTest extends AppTestCase {

	/** Logged out, and no tab fragment left from an earlier test's WJ (both are process singletons). */
	@Before
	public void freshProcess() throws Exception {
		SharePerefData prefs = SharePerefData.getInstance();
		prefs.setToken(null);
		prefs.setUser_id(null);
		// Role flag 1 is the real role and 0 the spy role, as the role switch test asserts.
		prefs.setRole_flag(1);
		noTabFragments();
	}

	static void noTabFragments() throws Exception {
		// The private field is looked up by name, so renaming mSparseArray in FragmentFactory
		// makes this throw NoSuchFieldException. Clearing the array makes the next WJ create new
		// fragments.
		Field cache = FragmentFactory.class.getDeclaredField("mSparseArray");
		cache.setAccessible(true);
		((SparseArray<?>) cache.get(FragmentFactory.getInstance())).clear();
	}

	/** Restarts the backend stand-in on a copy of data.json that edit changes. */
	private void restartServer(Consumer<JsonObject> edit) throws Exception {
		// The path is relative to the working directory. The edit changes the parsed tree before
		// it is written to a new temp file, so stubs/server/data.json itself stays unchanged.
		JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
		edit.accept(data);
		Path file = Files.createTempFile("data", ".json");
		Files.writeString(file, data.toString());
		// The old server is stopped first, so the new one can take the same port 8731 that the
		// app's requests use.
		server.stop();
		server = BackendServer.start(8731, file.toString());
	}

	private static String title(WJ wj) {
		return ((TextView) wj.findViewById(R.id.topbar_text)).getText().toString();
	}

	private static Class<?> shown(WJ wj) {
		// Gives the class of the fragment now in layout_fragment, or null before one is attached,
		// so tab checks compare types rather than instances.
		Object f = wj.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
		return f == null ? null : f.getClass();
	}

	private static PopupWindow popup() {
		// Returns the popup most recently shown in the application, as recorded by Robolectric's
		// shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
		// With firstIn true, the splash opens the guide. iv_start is created only once the pager
		// reaches page 2, hence the wait before the click.
		SharePerefData.getInstance().setFirstIn(true);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent guide = nextStarted();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity g = launch(guide);
		ViewPager pages = (ViewPager) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
		pages.setCurrentItem(2);
		waitFor(() -> g.findViewById(R.id.iv_start) != null);
		g.findViewById(R.id.iv_start).performClick();
		Intent main = nextStarted();
		assertEquals(WJ.class.getName(), main.getComponent().getClassName());
		// Leaving the guide clears firstIn, so later launches go to the ad or straight to WJ.
		assertFalse(SharePerefData.getInstance().isFirstIn());
		WJ wj = launch(main);
		assertEquals("影约", title(wj));
	}

	@Test
	public void laterRunShowsTheServersAdThenTheMainScreen() throws Exception {
		SharePerefData.getInstance().setFirstIn(false);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent adIntent = nextStarted();
		assertEquals(ADacitivity.class.getName(), adIntent.getComponent().getClassName());
		// The ad intent carries a file path under BITMAP_BYTE_KEY; that file must hold exactly the
		// bytes /api/file/photo serves, and the decoded image must be 16 pixels wide.
		byte[] served;
		try (InputStream in = new URL("http://127.0.0.1:8731/api/file/photo").openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(served, Files.readAllBytes(Paths.get(adIntent.getStringExtra(ADacitivity.BITMAP_BYTE_KEY))));
		ADacitivity ad = launch(adIntent);
		ImageView image = (ImageView) ad.findViewById(R.id.imageView1_ad);
		assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		((ViewGroup) image.getParent()).getChildAt(1).performClick(); // 跳过
		assertEquals(WJ.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(ad.isFinishing());
	}

	@Test
	public void laterRunWithoutAnAdGoesStraightToTheMainScreen() throws Exception {
		// An empty launch_ads array means there is no ad, so the splash goes straight to WJ and
		// finishes.
		restartServer(data -> data.add("launch_ads", new JsonArray()));
		SharePerefData.getInstance().setFirstIn(false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(WJ.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainScreenTabsTopButtonsPopupsAndExit() throws Exception {
		logIn("13800000001", "secret1");
		WJ wj = Robolectric.buildActivity(WJ.class).setup().get();
		View invite = wj.findViewById(R.id.tv_NewInvitation), filter = wj.findViewById(R.id.btnFilter),
				add = wj.findViewById(R.id.message_add);
		// Columns: tab button id, title, fragment class, then whether the invite, filter and add
		// buttons show. Only Nearby shows invite and filter, and only Message shows add. Nearby
		// comes last, so the loop leaves invite and filter visible for the popup checks below.
		Object[][] tabs = { { R.id.rb_Message, "消息", ChatAllHistoryFragment.class, false, false, true },
				{ R.id.rb_Discovery, "发现", DiscoverFragment.class, false, false, false },
				{ R.id.rb_Movies, "影讯", MoviesFragment.class, false, false, false },
				{ R.id.rb_Me, "个人", MeFragment.class, false, false, false },
				{ R.id.rb_Nearby, "影约", NearbyFragment.class, true, true, false } };
		for (Object[] tab : tabs) {
			wj.findViewById((Integer) tab[0]).performClick();
			// Each tab's fragment is attached after the click, so the test waits for its class
			// before reading the title and buttons.
			waitFor(() -> tab[2].equals(shown(wj)));
			assertEquals(tab[1], title(wj));
			assertEquals(tab[3], invite.getVisibility() == View.VISIBLE);
			assertEquals(tab[4], filter.getVisibility() == View.VISIBLE);
			assertEquals(tab[5], add.getVisibility() == View.VISIBLE);
		}
		// the client is current: no update dialog
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// Some other dialog may be the latest one; only an upgrade dialog is ruled out.
		assertTrue(latest == null || !"软件升级".equals(String.valueOf(shadowOf(latest).getTitle())));

		filter.performClick();
		PopupWindow pw = popup();
		assertTrue(pw.isShowing());
		assertEquals("只看女士", ((TextView) pw.getContentView().findViewById(R.id.tv_Female)).getText().toString());
		pw.getContentView().findViewById(R.id.tv_Female).performClick();
		// Choosing a filter option closes the popup.
		assertFalse(pw.isShowing());

		invite.performClick();
		pw = popup();
		assertEquals("添加影友", ((TextView) pw.getContentView().findViewById(R.id.menujia)).getText().toString());
		pw.getContentView().findViewById(R.id.menujia).performClick();
		assertEquals(AddContactActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Returning to the Message tab makes the add button visible again.
		wj.findViewById(R.id.rb_Message).performClick();
		add.performClick();
		pw = popup();
		assertEquals("发起群聊", ((TextView) pw.getContentView().findViewById(R.id.group_chat)).getText().toString());
		pw.getContentView().findViewById(R.id.group_chat).performClick();
		assertEquals(NewGroupActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(pw.isShowing());

		// back closes a popup first, other keys do not exit, and exit takes two backs
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		add.performClick();
		pw = popup();
		// The volume key must close nothing. The first back press closes the popup, and the back
		// release that follows is not counted, so exit still needs two more back presses, the
		// first of which only shows a toast.
		wj.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		wj.dispatchKeyEvent(back);
		wj.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(pw.isShowing());
		wj.dispatchKeyEvent(back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(wj.isFinishing());
		wj.dispatchKeyEvent(back);
		assertTrue(wj.isFinishing());
	}

	@Test
	public void roleSwitchLoadsTheSpyProfileAndRefreshesTheMeTab() throws Exception {
		logIn("13800000002", "secret2");
		String realName = App.getInstance().getCurUser().getNickname();
		WJ wj = Robolectric.buildActivity(WJ.class).setup().get();
		wj.findViewById(R.id.rb_Me).performClick();
		waitFor(() -> wj.findViewById(R.id.nickname) != null);
		TextView nickname = (TextView) wj.findViewById(R.id.nickname);
		assertEquals(realName, nickname.getText().toString());

		wj.findViewById(R.id.radioSpy).performClick();
		// The wait compares references: the current user must become the very spy profile object
		// App holds. The Me tab nickname then refreshes, and role flag 0 is saved.
		waitFor(() -> App.getInstance().getCurUser() == App.getInstance().getSpyId());
		assertTrue(nickname.getText().toString().startsWith("特工"));
		assertEquals("成功切换为特工模式", ShadowToast.getTextOfLatestToast());
		assertEquals(0, SharePerefData.getInstance().getRole_flag());

		// Switching back is asserted right away: the real nickname returns and role flag 1 is
		// saved.
		wj.findViewById(R.id.radioReal).performClick();
		assertEquals(realName, nickname.getText().toString());
		assertEquals(1, SharePerefData.getInstance().getRole_flag());
	}

	/** The device's package manager: the installed app and the downloaded archive signed with these keys. */
	private static void signatures(String installed, String archive, File apk) {
		// Both signatures are built from the same kind of hex string, so equal strings mean the
		// same key. The installed package's info and the archive info registered for the apk path
		// are what the update path compares.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo("com.rallavel.dating").signatures = new Signature[] {
				new Signature(installed) };
		PackageInfo info = new PackageInfo();
		info.packageName = "com.rallavel.dating";
		info.signatures = new Signature[] { new Signature(archive) };
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), info);
	}

	/** The server offers version 6 (this is 5) with these bytes; returns where the app saves them. */
	private File offerVersion6(byte[] apk) throws Exception {
		// The apk bytes are stored Base64 under files.apk6, and a version 6 entry points its url
		// at that key. Mounted external storage lets the app save the file under download.
		restartServer(data -> {
			data.getAsJsonObject("files").addProperty("apk6", Base64.getEncoder().encodeToString(apk));
			JsonObject v6 = new JsonObject();
			v6.addProperty("version", 6);
			v6.addProperty("url", "apk6");
			data.getAsJsonArray("versions").add(v6);
		});
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return new File(Environment.getExternalStorageDirectory(), "download/no1consultant_6.apk");
	}

	/** Starts WJ and answers its update dialog with 升级. */
	private static void upgrade() {
		// Building WJ runs the version check, and the positive button of the upgrade dialog starts
		// the download.
		Robolectric.buildActivity(WJ.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(notice).getTitle().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void newerVersionOffersTheUpdateDownloadsItAndOpensTheInstaller() throws Exception {
		// These bytes only need to be saved and read back unchanged; nothing parses them as an
		// archive.
		byte[] apk = "PK\3\4 version 6".getBytes();
		File saved = offerVersion6(apk);
		signatures("0a0b", "0a0b", saved);
		upgrade();
		Intent install = nextStarted();
		// The installer is opened with ACTION_VIEW and the package-archive MIME type on the saved
		// file, whose bytes must equal the served ones.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(saved.getPath(), install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void updateSignedWithAnotherKeyIsDeletedNotInstalled() throws Exception {
		File saved = offerVersion6("PK\3\4 not ours".getBytes());
		signatures("0a0b", "0c0d", saved);
		upgrade();
		// With different keys, the test waits until App.isNewVersion is set and the saved file is
		// gone; no activity may be started.
		waitFor(() -> App.isNewVersion && !saved.exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
