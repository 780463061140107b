/*
 * Drives the app's group screens under Robolectric against a local HTTP backend and an IM client,
 * and checks what the screens list, start and store. Each test first sets up other users' state,
 * by creating accounts and acting as their IM user through asImUser or by posting to the backend
 * through call, and only then signs in as the phone's own user with logIn. freshInstall empties
 * the app's tables and static caches before each test, and removeWrittenFiles deletes after it
 * whatever crop wrote. Screens are read through rows, byText and shows, and driven through tap,
 * pull and scrollToEnd.
 */
package com.rallavel.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMGroupChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.activity.MyAlertDialog;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.application.App;
import com.rallavel.framework.group.GroupHomeActivity;
import com.rallavel.framework.group.GroupInfo;
import com.rallavel.framework.group.ContactGroupHub;
import com.rallavel.framework.group.GroupPickContactsActivity;
import com.rallavel.framework.group.GroupSimpleDetailActivity;
import com.rallavel.framework.group.NewGroupActivity;
import com.rallavel.framework.group.VerifyForGroupActivity;
import com.rallavel.framework.nearby.NearbyGroupDetailActivity;
import com.rallavel.framework.nearby.NearbyGroupsActivity;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.cache.ContactCache;
import com.rallavel.group.database.ContactDatabase;
import com.rallavel.group.database.GroupDatabase;
import com.rallavel.group.database.StarDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Accounts;

/** My groups, creating a group, group detail and join request, nearby groups. */
public class GroupTest extends AppTestCase {

	@Test
	public void myGroupsShowsCreatedAndJoinedTabsAndOpensTheChat() throws Exception {
		// The groups are made while signed in as u1, before the phone's user signs in, so they
		// already exist when the home screen first loads.
		Accounts.create(server, "13800000002", "secret2"); // IM user u1
		// u3 is a member from creation, so this group belongs in u3's joined tab; the later group
		// has no members yet.
		asImUser("u1", () -> EMGroupManager.getInstance().createPublicGroup("周末观影团", "一起看首映", new String[] { "u3" }, true, 200));
		// A one-element array lets the lambda hand the new group id out.
		String[] later = new String[1];
		asImUser("u1", () -> later[0] = EMGroupManager.getInstance().createPublicGroup("午夜场", "", null, true, 200).getGroupId());
		logIn("13800000001", "secret1"); // IM user u3
		imLogin("u3");
		EMGroupManager.getInstance().createPublicGroup("我的影迷群", "自己建的群", null, true, 200);

		GroupHomeActivity home = Robolectric.buildActivity(GroupHomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.listview_create);
		// The created tab shows first and lists only the group u3 owns; waitFor is needed because
		// rows fill in only after loading.
		waitFor(() -> rows(list, R.id.group_title).size() == 1);
		assertEquals("我的影迷群", rows(list, R.id.group_title).get(0));

		// Switching to the joined tab reuses the same ListView with other rows.
		home.findViewById(R.id.btngruop_partin).performClick();
		waitFor(() -> rows(list, R.id.group_title).contains("周末观影团"));
		// The later group is absent here because u3 has not joined it yet.
		assertEquals(1, rows(list, R.id.group_title).size());

		list.performItemClick(null, 1, 0);
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("chatType", 0));

		// The join happens outside the screen, so the list shows it only after the pull-to-refresh
		// below.
		EMGroupManager.getInstance().joinGroup(later[0]); // joined on another screen meanwhile
		pull(list);
		waitFor(() -> rows(list, R.id.group_title).size() == 2);
		// The joined tab keeps the first group ahead of the newly joined one.
		assertEquals(Arrays.asList("周末观影团", "午夜场"), rows(list, R.id.group_title));
		home.findViewById(R.id.btngruop_create).performClick();
		waitFor(() -> rows(list, R.id.group_title).equals(Arrays.asList("我的影迷群")));
		// The destroy event reaches the hub while the created tab is showing, so the joined tab
		// must drop the group when it is next shown.
		ContactGroupHub.getInstance().onGroupDestroy(later[0], "午夜场"); // dissolved while the other tab shows
		// Runs the main looper's pending work, so anything the event posted is handled before the
		// tab switch.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.btngruop_partin).performClick();
		waitFor(() -> rows(list, R.id.group_title).equals(Arrays.asList("周末观影团")));

		home.findViewById(R.id.addgroup).performClick();
		// Each tap on addgroup opens a new popup, so the latest popup is fetched again before each
		// menu choice.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_create).performClick();
		assertEquals(NewGroupActivity.class.getName(), nextStarted().getComponent().getClassName());
		home.findViewById(R.id.addgroup).performClick();
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_add).performClick();
		assertEquals(NearbyGroupsActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Choosing a menu item also closes the menu.
		assertFalse(menu.isShowing());
	}

	@Test
	public void createGroupWithAvatarAndMembers() throws Exception {
		// u1's account and nickname exist on the backend before u3 signs in, and u3 is made a
		// member of a group that u1 owns.
		Accounts.create(server, "13800000002", "secret2"); // user 1, IM u1, nickname 影友100001
		asImUser("u1", () -> EMGroupManager.getInstance().createPublicGroup("影评小组", "", new String[] { "u3" }, true, 200));
		logIn("13800000001", "secret1"); // IM u3
		// The picker reads friends from ContactCache, so storing u1 there makes u1 pickable
		// without a contact sync.
		Contactbean friend = new Contactbean(); // a friend, as the contact sync stores them
		friend.setHuanxin("u1");
		friend.setNickname("影友100001");
		friend.setIcon("");
		ContactCache.getInstance().putDatabase(friend);
		GroupHomeActivity home = Robolectric.buildActivity(GroupHomeActivity.class).setup().get();
		home.findViewById(R.id.addgroup).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_create).performClick();
		Intent create = nextStarted();
		NewGroupActivity form = launch(create);

		// Picking an avatar goes gallery, then crop. The gallery result with a content URI makes
		// the form start the crop request, and crop writes the image where that request asks
		// before its result is returned.
		form.findViewById(R.id.circle_groupicon).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo).performClick();
		Intent gallery = nextStarted();
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent cropRequest = nextStarted();
		crop(cropRequest);
		// The crop result carries no data, so the form has to read the file at the EXTRA_OUTPUT
		// path it chose.
		shadowOf(form).receiveResult(cropRequest, Activity.RESULT_OK, null);

		((EditText) form.findViewById(R.id.et_group_name)).setText("周末观影团");
		((EditText) form.findViewById(R.id.et_group_memo)).setText("一起看首映");
		// The next step carries the entered group name on to the picker.
		tap(form, "下一步");
		Intent pick = nextStarted();
		assertEquals("周末观影团", pick.getStringExtra("groupName"));
		GroupPickContactsActivity picker = launch(pick);
		ListView contacts = (ListView) picker.findViewById(R.id.list);
		// Two rows are expected although only one friend was stored, so the friend's row is found
		// by its text rather than assumed to sit at a fixed position.
		waitFor(() -> contacts.getChildCount() == 2);
		int row = rows(contacts, R.id.name).indexOf("影友100001");
		contacts.performItemClick(contacts.getChildAt(row), row, 0);
		tap(picker, "完成");
		// The picker's result is delivered to the form by hand, since the two activities are
		// driven separately here.
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// Group creation continues after the result arrives; the form finishes when it is done and
		// returns the new group id in the "data" extra.
		waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		String groupId = shadowOf(form).getResultIntent().getStringExtra("data");
		// The creator comes first and the picked friend second, so the order of this list is
		// checked too.
		assertEquals(Arrays.asList("u3", "u1"), EMGroupManager.getInstance().getGroup(groupId).getMembers());
		JSONObject stored = call("GET", "group/" + groupId + "/").getJSONObject("data");
		assertEquals("周末观影团", stored.getString("name"));
		// The icon field names a file on the backend, and its content type shows that the avatar
		// arrived as the PNG that crop wrote.
		assertEquals("image/png", new URL("http://127.0.0.1:8731/api/file/" + stored.getString("icon")).openConnection().getContentType());

		// Handing the form's result to home should add the new group to the created tab without a
		// reload.
		shadowOf(home).receiveResult(create, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		ListView list = (ListView) home.findViewById(R.id.listview_create);
		waitFor(() -> rows(list, R.id.group_title).contains("周末观影团"));
		home.findViewById(R.id.btngruop_partin).performClick();
		// Creating a group leaves the joined tab as it was.
		waitFor(() -> rows(list, R.id.group_title).equals(Arrays.asList("影评小组"))); // the other tab keeps its group
		home.findViewById(R.id.btngruop_create).performClick();
		waitFor(() -> rows(list, R.id.group_title).contains("周末观影团"));
	}

	@Test
	public void createGroupRefusesEmptyFieldsAndGoesWithoutAvatar() throws Exception {
		// No other users are needed, since no members are picked.
		logIn("13800000001", "secret1"); // IM u1
		NewGroupActivity form = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
		// With both fields empty the name is checked first, and the error is shown by starting the
		// MyAlertDialog activity with its text in the "msg" extra.
		tap(form, "下一步");
		Intent alert = nextStarted();
		assertEquals(MyAlertDialog.class.getName(), alert.getComponent().getClassName());
		assertEquals("群名称不能为空", alert.getStringExtra("msg"));
		((EditText) form.findViewById(R.id.et_group_name)).setText("午夜场");
		tap(form, "下一步");
		// Once the name is set, the empty description is refused next.
		assertEquals("群简介不能为空", nextStarted().getStringExtra("msg"));

		((EditText) form.findViewById(R.id.et_group_memo)).setText("只看午夜场");
		// The form goes on even though no avatar was picked.
		tap(form, "下一步");
		Intent pick = nextStarted();
		GroupPickContactsActivity picker = launch(pick);
		// Confirming with no one picked still returns a result that lets the form create the
		// group.
		tap(picker, "完成"); // nobody picked
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitFor(form::isFinishing);
		String groupId = shadowOf(form).getResultIntent().getStringExtra("data");
		JSONObject stored = call("GET", "group/" + groupId + "/").getJSONObject("data");
		assertEquals("午夜场", stored.getString("name"));
		// With no avatar, the stored icon is an empty string.
		assertEquals("", stored.getString("icon"));
	}

	@Test
	public void groupDetailSendsAJoinRequestToTheOwner() throws Exception {
		Accounts.create(server, "13800000002", "secret2"); // IM u1
		EMGroup[] g = new EMGroup[1];
		// The fourth argument is false here, while
		// groupDetailJoinsOpenGroupsAndRefusesMembersAndFullGroups passes true and joins directly;
		// in this test the request goes to the owner instead.
		asImUser("u1", () -> g[0] = EMGroupManager.getInstance().createPublicGroup("影评小组", "写影评的朋友", null, false, 200));
		logIn("13800000001", "secret1"); // IM u3
		GroupSimpleDetailActivity detail = Robolectric.buildActivity(GroupSimpleDetailActivity.class, groupDetail(g[0])).setup().get();
		assertEquals("影评小组", ((TextView) detail.findViewById(R.id.name)).getText().toString());
		// The admin line shows the owner's IM name.
		assertEquals("u1", ((TextView) detail.findViewById(R.id.tv_admin)).getText().toString());
		assertEquals("写影评的朋友", ((TextView) detail.findViewById(R.id.tv_introduction)).getText().toString());

		tap(detail, "加入该群");
		// The join button opens a verification screen, and that screen's send button makes the
		// request.
		VerifyForGroupActivity verify = launch(nextStarted());
		tap(verify, "发送申请");
		waitFor(() -> "请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The owner is told only once signed in, so heardBy signs u1 in and collects what arrives:
		// the group id, the group name, the applicant and the reason text.
		assertEquals(Arrays.asList("onApplicationReceived[" + g[0].getGroupId() + ", 影评小组, u3, 请求加入]"), heardBy("u1"));
	}

	@Test
	public void groupDetailJoinsOpenGroupsAndRefusesMembersAndFullGroups() throws Exception {
		Accounts.create(server, "13800000002", "secret2"); // IM u1
		EMGroup[] g = new EMGroup[3];
		asImUser("u1", () -> {
			g[0] = EMGroupManager.getInstance().createPublicGroup("已加入的群", "", new String[] { "u3" }, true, 200);
			g[1] = EMGroupManager.getInstance().createPublicGroup("开放的群", "", null, true, 200);
			// The third group has a maximum of 1, which its owner already fills.
			g[2] = EMGroupManager.getInstance().createPublicGroup("满员的群", "", null, true, 1);
		});
		logIn("13800000001", "secret1"); // IM u3
		GroupSimpleDetailActivity member = Robolectric.buildActivity(GroupSimpleDetailActivity.class, groupDetail(g[0])).setup().get();
		// u3 is already a member, so the join button is disabled as soon as the screen opens and a
		// failure toast is shown.
		assertFalse(member.findViewById(R.id.btn_add_to_group).isEnabled());
		assertEquals("加入群失败：", ShadowToast.getTextOfLatestToast());

		// Index 0 stays null so that the expected toast for g[i] sits at index i; the loop starts
		// at 1.
		String[] expected = { null, "加入群聊", "加入群聊失败group " + g[2].getGroupId() + " is full" };
		for (int i = 1; i < 3; i++) {
			GroupSimpleDetailActivity detail = Robolectric.buildActivity(GroupSimpleDetailActivity.class, groupDetail(g[i])).setup().get();
			tap(detail, "加入该群");
			tap(launch(nextStarted()), "发送申请");
			// Copied into a local variable so the lambda can use it.
			String toast = expected[i];
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		}
		// The open group's member list, fetched from the server, now holds u3.
		assertTrue(EMGroupManager.getInstance().getGroupFromServer(g[1].getGroupId()).getMembers().contains("u3"));
	}

	@Test
	public void nearbyGroupsDetailJoinAndChat() throws Exception {
		Accounts.create(server, "13800000002", "secret2"); // user 1, IM u1, nickname 影友100001
		String owner = serverLogin("13800000002", "secret2");
		// Gives the owner an avatar, so the owner and member pictures on the detail screen have
		// something to download.
		call("PUT", "user/1/info/?" + owner + "&icon=photo"); // the owner's avatar
		EMGroup[] g = new EMGroup[2];
		asImUser("u1", () -> {
			g[0] = EMGroupManager.getInstance().createPublicGroup("徐汇观影团", "", null, false, 200);
			g[1] = EMGroupManager.getInstance().createPublicGroup("远方的群", "", null, false, 200);
		});
		// The far group is recorded first, so the expected order below is not the order of
		// recording.
		serverGroup(owner, g[1], "poster", 31.0, 121.0);
		serverGroup(owner, g[0], "", 31.2001, 121.4001);
		logIn("13800000001", "secret1"); // IM u3
		// The phone is placed 0.0001 degrees south and west of the near group.
		App.getInstance().setLat(31.2);
		App.getInstance().setLng(121.4);

		NearbyGroupsActivity nearby = Robolectric.buildActivity(NearbyGroupsActivity.class).setup().get();
		ListView list = (ListView) nearby.findViewById(R.id.listViewNearbyGroups);
		waitFor(() -> rows(list, R.id.tvNearbyGroupsName).size() == 2);
		assertEquals(Arrays.asList("徐汇观影团", "远方的群"), rows(list, R.id.tvNearbyGroupsName));
		// For the near group, 0.0001 degrees off in both latitude and longitude, the row shows
		// 15m.
		assertEquals("15m", rows(list, R.id.juli).get(0));
		list.performItemClick(null, 1, 0);
		Intent open = nextStarted();
		NearbyGroupDetailActivity detail = launch(open);
		assertEquals("徐汇观影团", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// The district line joins the city and district that serverGroup recorded with a slash.
		assertEquals("上海/徐汇", ((TextView) detail.findViewById(R.id.district)).getText().toString());
		assertEquals(g[0].getGroupId(), ((TextView) detail.findViewById(R.id.group_id)).getText().toString());
		// The owner's nickname comes from the backend and fills in later.
		waitFor(() -> "影友100001".equals(((TextView) detail.findViewById(R.id.group_ower)).getText().toString()));
		assertEquals("1 人", ((TextView) detail.findViewById(R.id.group_size)).getText().toString());
		waitFor(() -> shows(detail, R.id.member1));
		waitFor(() -> shows(detail, R.id.member_gruopmaster));
		assertFalse(shows(detail, R.id.myIcon)); // the group has no icon: the owner's is not drawn there

		detail.findViewById(R.id.btn_groupdetail).performClick();
		// The request is sent and the screen closes.
		waitFor(() -> "请求已发送".equals(ShadowToast.getTextOfLatestToast()) && detail.isFinishing());
		// Acting as u1 signs u3's IM client out, so u3 signs back in; the reopened screen can then
		// see the new membership.
		asImUser("u1", () -> EMGroupManager.getInstance().acceptApplication("u3", g[0].getGroupId()));
		imLogin("u3");

		NearbyGroupDetailActivity again = launch(open);
		// Reopened with the same intent, the screen now finds u3 a member and offers to start the
		// chat.
		waitFor(() -> "开始聊天".equals(((TextView) again.findViewById(R.id.btn_groupdetail)).getText().toString()));
		again.findViewById(R.id.btn_groupdetail).performClick();
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(g[0].getGroupId(), chat.getStringExtra("groupId"));
	}

	@Test
	public void nearbyGroupsPageToTheEndAndAGoneGroupCannotBeJoined() throws Exception {
		Accounts.create(server, "13800000002", "secret2"); // IM u1
		String owner = serverLogin("13800000002", "secret2");
		List<EMGroup> made = new ArrayList<EMGroup>();
		asImUser("u1", () -> {
			// Eleven groups, one more than the first page of ten rows.
			for (int i = 0; i < 11; i++) {
				made.add(EMGroupManager.getInstance().createPublicGroup("群" + i, "", null, false, 200));
			}
		});
		for (int i = 0; i < 11; i++) {
			// Each group sits 0.01 degrees further north than the one before, so nearest first
			// runs from 群0 to 群10.
			serverGroup(owner, made.get(i), "", 31.2 + i * 0.01, 121.4);
		}
		// Dissolving the first group on the IM side leaves its backend record, so it is still
		// listed.
		asImUser("u1", () -> EMGroupManager.getInstance().exitAndDeleteGroup(made.get(0).getGroupId()));
		logIn("13800000001", "secret1");
		App.getInstance().setLat(31.2);
		App.getInstance().setLng(121.4);

		NearbyGroupsActivity nearby = Robolectric.buildActivity(NearbyGroupsActivity.class).setup().get();
		ReFlashListView list = (ReFlashListView) nearby.findViewById(R.id.listViewNearbyGroups);
		waitFor(() -> rows(list, R.id.tvNearbyGroupsName).size() == 10);
		// Reaching the end loads the next page, which holds only the last group.
		scrollToEnd(list);
		waitFor(() -> rows(list, R.id.tvNearbyGroupsName).size() == 11);
		assertEquals("群10", rows(list, R.id.tvNearbyGroupsName).get(10));
		// A further scroll finds nothing more, so a toast is shown and no rows are added.
		scrollToEnd(list);
		waitFor(() -> "已经加载完毕！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(list, R.id.tvNearbyGroupsName).size());

		list.performItemClick(null, 1, 0); // 群0, whose IM group its owner has since dissolved
		NearbyGroupDetailActivity detail = launch(nextStarted());
		Thread.sleep(300); // the IM group is looked up in the background as the screen opens
		detail.findViewById(R.id.btn_groupdetail).performClick();
		// The detail screen cannot find the IM group, so joining shows a failure toast.
		assertEquals("加入群失败", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each test starts as on a newly installed phone: the app's tables and their in-memory caches are
	 * empty (they outlive a test, as the process does).
	 */
	@Before
	public void freshInstall() throws Exception {
		new ContactDatabase().deleteAllBean();
		new GroupDatabase().deleteAllBean();
		new StarDatabase().deleteAllBean();
		// The two caches are static LruCache fields, reached by reflection and emptied with
		// evictAll; clearing the tables alone would leave their cached entries behind.
		for (String[] cache : new String[][] { { "com.rallavel.group.cache.ContactCache", "mContactCache" },
				{ "com.rallavel.group.cache.GroupCache", "mGroupCache" } }) {
			Field f = Class.forName(cache[0]).getDeclaredField(cache[1]);
			f.setAccessible(true);
			((LruCache<?, ?>) f.get(null)).evictAll();
		}
	}

	/**
	 * Holds the files and directories that crop created, ordered so that deleting back to front
	 * works: the topmost new directory first and the file last.
	 */
	static final List<File> written = new ArrayList<File>();

	@After
	public void removeWrittenFiles() {
		// Deleting from the end removes the file before its directory and each directory before
		// its parent, because File.delete removes only empty directories.
		for (int i = written.size() - 1; i >= 0; i--) {
			written.get(i).delete();
		}
		written.clear();
	}

	/**
	 * Like Runnable but allowed to throw, so test lambdas can call IM methods that declare checked
	 * exceptions.
	 */
	interface ImAction {
		void run() throws Exception;
	}

	/** Signs the IM stand-in in as another user, as that user's own phone would, and acts as them. */
	void asImUser(String hxName, ImAction action) throws Exception {
		imLogin(hxName);
		action.run();
		// Signing out leaves no IM user signed in, so tests that need their own user signed in
		// call imLogin afterwards.
		EMChatManager.getInstance().logout();
	}

	/**
	 * The password for the given IM name comes from Accounts.
	 */
	void imLogin(String hxName) throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		EMChatManager.getInstance().login(hxName, Accounts.imPassword(server, hxName), new EMCallBack() {
			public void onSuccess() {
				done.countDown();
			}

			public void onError(int code, String msg) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// Blocks until onSuccess counts the latch down, so the caller continues signed in; onError
		// and onProgress do nothing.
		done.await();
	}

	/** What an IM user's app hears of group events once they sign in. */
	List<String> heardBy(String hxName) throws Exception {
		List<String> heard = new ArrayList<String>();
		// A dynamic proxy implements every listener method at once and records each call as the
		// method name followed by its arguments, for example "onApplicationReceived[id, name, u3,
		// reason]". equals, hashCode and toString, which come from Object, are answered by
		// identity, 0 and a fixed name, so the library can keep the listener and remove it again.
		EMGroupChangeListener l = (EMGroupChangeListener) Proxy.newProxyInstance(EMGroupChangeListener.class.getClassLoader(),
				new Class<?>[] { EMGroupChangeListener.class }, (p, m, a) -> m.getDeclaringClass() == Object.class
						? (m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? (Object) 0 : "listener")
						: heard.add(m.getName() + Arrays.asList(a)));
		// The listener is added before sign-in, so events delivered during sign-in are recorded,
		// and it is removed again before the logout.
		EMChatManager.getInstance().addGroupChangeListener(l);
		asImUser(hxName, () -> EMChatManager.getInstance().removeGroupChangeListener(l));
		return heard;
	}

	/** A call to the backend stand-in as another user's app would make it; returns the reply. */
	static JSONObject call(String method, String pathAndQuery) throws Exception {
		// Uses a fixed local port and the /api/ prefix; the path may carry its own query string.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8731/api/" + pathAndQuery).openConnection();
		c.setRequestMethod(method);
		// HttpURLConnection throws on an error status instead of returning the body, so a failed
		// request fails the test.
		try (InputStream in = c.getInputStream()) {
			// The whole body is read as UTF-8 and parsed as one JSON object.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Signs in on the server as another user's app does; returns "user_id=..&token=..". */
	static String serverLogin(String phone, String password) throws Exception {
		JSONObject t = call("GET", "token/?username=" + phone + "&password=" + password).getJSONObject("data");
		// The result is appended to later query strings as the caller's credentials.
		return "user_id=" + t.getString("user_id") + "&token=" + t.getString("token");
	}

	/** The other user's app records their new IM group on the server, at a position. */
	static void serverGroup(String auth, EMGroup g, String icon, double lat, double lng) throws Exception {
		// "user_id=" is 8 characters long, so for "user_id=1&token=t" this yields "1", which
		// becomes the user id in the path.
		String id = auth.substring(8, auth.indexOf('&'));
		// Name, city and district are URL-encoded because they may hold non-ASCII text; icon and
		// coordinates are sent as given, and the description is empty.
		call("POST", "user/" + id + "/group/?" + auth + "&huanxin=" + g.getGroupId() + "&name=" + URLEncoder.encode(g.getGroupName(), "UTF-8")
				+ "&description=&icon=" + icon + "&city=" + URLEncoder.encode("上海", "UTF-8") + "&district="
				+ URLEncoder.encode("徐汇", "UTF-8") + "&latitude=" + lat + "&longitude=" + lng);
	}

	/** Nothing in the app opens the group detail; this is the intent with the extras it reads. */
	static Intent groupDetail(EMGroup g) {
		// Copies the fields the detail screen reads from the IM group into a GroupInfo.
		GroupInfo info = new GroupInfo();
		info.setGroupId(g.getGroupId());
		info.setGroupName(g.getGroupName());
		info.setOwner(g.getOwner());
		info.setDescription(g.getDescription());
		info.setMembers(g.getMembers());
		info.setMembersOnly(g.isMembersOnly());
		// The GroupInfo goes under "groupinfo", and the id is repeated under "groupid".
		return new Intent(RuntimeEnvironment.getApplication(), GroupSimpleDetailActivity.class).putExtra("groupinfo", info)
				.putExtra("groupid", g.getGroupId());
	}

	/** The texts a list's rows show in the given view. */
	static List<String> rows(ListView list, int viewId) {
		List<String> out = new ArrayList<String>();
		// Reads through the adapter rather than the list's child views, so rows that are off
		// screen are counted too.
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) != null) {
				// Each row is built fresh by getView with no view to reuse; null items are
				// skipped, so they don't count toward any size.
				out.add(((TextView) a.getView(i, null, list).findViewById(viewId)).getText().toString());
			}
		}
		return out;
	}

	/** The view under root that shows the text. */
	static View byText(View root, String text) {
		// Searches depth-first; the first match in child order wins, and null comes back when
		// nothing matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Taps the view that shows the text. */
	static View tap(Activity a, String text) {
		// Searches the whole window from its decor view; when no view shows the text, performClick
		// throws and the test fails.
		View v = byText(a.getWindow().getDecorView(), text);
		v.performClick();
		return v;
	}

	/** Pulls the list down from its top and lets go, as a finger does. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// A press at the top, a move 1500 pixels lower 50 ms later, then a release at that point:
		// a long, quick drag downward.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 1500, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 1500, 0));
	}

	/** Flings the list to its last row, as a finger does. */
	static void scrollToEnd(ReFlashListView list) {
		int n = list.getAdapter().getCount();
		// Reports every row as visible, the first at 0 and n of n on screen, so the last visible
		// row is the last item.
		list.onScroll(list, 0, n, n);
		// Then reports that the scroll has come to rest; both calls go to the list directly,
		// without touch events.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** True when the image view shows a downloaded picture rather than its layout placeholder. */
	static boolean shows(Activity a, int imageViewId) {
		Drawable d = ((ImageView) a.findViewById(imageViewId)).getDrawable();
		// A picture counts only when it is a bitmap that was not made from the group_icon
		// drawable.
		return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() != R.drawable.group_icon;
	}

	/** Plays the crop screen: writes a small PNG where the app asked for the cropped image. */
	static void crop(Intent request) throws Exception {
		// The target path is the EXTRA_OUTPUT URI that the app put in the crop request.
		File out = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Walks up from the parent while directories are missing and inserts each at the front, so
		// the topmost new directory ends up first in written.
		for (File d = out.getParentFile(); d != null && !d.exists(); d = d.getParentFile()) {
			written.add(0, d);
		}
		out.getParentFile().mkdirs();
		// A 160 by 160 solid blue bitmap, saved as a PNG at quality 100.
		Bitmap b = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream o = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		// The file is added last, so it is deleted first.
		written.add(out);
	}
}
