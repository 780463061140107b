/*
 * Runs HuanxinSyncManager's contact, black-list and group syncs end to end and checks what each
 * leaves in ContactDatabase and StarDatabase. Tests set up IM state where needed, such as
 * friendships or a group with a star bar in the backend catalogue, then register a counting
 * listener on the shared sync manager and start an async fetch. They then poll with waitFor until
 * the listener's counts and the database rows agree. The manager is a singleton, so its counts
 * build up across runs, and a second run waits for a count to grow rather than for a fixed value.
 */
package com.rallavel.dating;

import static com.rallavel.dating.ChatTest.A;
import static com.rallavel.dating.ChatTest.B;
import static com.rallavel.dating.ChatTest.PW;
import static com.rallavel.dating.ChatTest.hx;
import static com.rallavel.dating.ChatTest.signIn;
import static com.rallavel.dating.ContactTest.im;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.event.database.DatabaseHub;
import com.android.event.database.DatabaseListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallavel.framework.application.App;
import com.rallavel.framework.huanxin.HuanxinSyncManager;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.bean.Starbean;
import com.rallavel.group.database.ContactDatabase;
import com.rallavel.group.database.StarDatabase;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

import server.BackendServer;

/** Contact, group and star-bar sync with the IM service, the server and the local database. */
public class SyncTest extends AppTestCase {

	/**
	 * Both tables are cleared before every test, so rows left by an earlier test cannot satisfy a
	 * waitFor on getContactBean or getAddStarBean.
	 */
	@Before
	public void emptyDatabase() {
		new ContactDatabase().deleteAllBean();
		new StarDatabase().deleteAllBean();
	}

	/** `from` (signed in now) asks `to` to be friends; `to` signs in and agrees. */
	static void friends(String to, String toPhone) {
		im(() -> {
			EMContactManager.getInstance().addContact(to, "交个朋友");
			return null;
		});
		// Read after the invitation but before signIn, because signIn switches the IM account and
		// hx() would then give the other account.
		String from = hx();
		signIn(toPhone, PW);
		im(() -> {
			EMChatManager.getInstance().acceptInvitation(from);
			return null;
		});
	}

	static HuanxinSyncManager.HXSyncListener counting(AtomicInteger ok, AtomicInteger failed) {
		// Each callback raises exactly one of the two counters, so a test can wait on one count
		// and still assert that the other stayed at zero.
		return success -> (success ? ok : failed).incrementAndGet();
	}

	@Test
	public void contactSyncStoresFriendsAndRunsAgainForNewOnes() {
		logIn(A, PW);
		String a = hx();
		logIn(B, PW);
		// Taken while B is the current user, because after friends() the signed-in account is A.
		String b = hx(), bId = App.getInstance().getCurUser().getId(), bUid = App.getInstance().getCurUser().getUid();
		// B invites A, and A then signs in and accepts, so the fetch below runs as A with B as its
		// contact.
		friends(a, A);
		AtomicInteger synced = new AtomicInteger(), failed = new AtomicInteger();
		HuanxinSyncManager.HXSyncListener l = counting(synced, failed);
		HuanxinSyncManager sync = HuanxinSyncManager.getInstance();
		sync.addSyncContactList(l);
		sync.asyncFetchContactsFromServer();
		ContactDatabase db = new ContactDatabase();
		waitFor(() -> synced.get() >= 1 && db.getContactBean(b) != null);
		Contactbean stored = db.getContactBean(b);
		// The stored contact is expected to carry 影友 plus B's uid as its nickname, and B's user
		// id, not its IM name, as kingvId.
		assertEquals("影友" + bUid, stored.getNickname());
		assertEquals(bId, stored.getKingvId());

		// A third account invites A in the same way, so a second fetch has a new contact to add.
		logIn("13800000003", PW);
		String c = hx();
		friends(a, A);
		sync.asyncFetchContactsFromServer();
		// synced must reach 2, since the counter still holds the first run.
		waitFor(() -> db.getContactBean(c) != null && synced.get() >= 2);
		assertEquals(0, failed.get());
		// The singleton keeps its listeners, so this one is removed to keep later tests' counts
		// apart.
		sync.removeSyncContactList(l);
	}

	@Test
	public void blackListSyncFailsLoggedOutAndWorksOnceLoggedIn() {
		AtomicInteger ok = new AtomicInteger(), failed = new AtomicInteger();
		HuanxinSyncManager.HXSyncListener l = counting(ok, failed);
		HuanxinSyncManager sync = HuanxinSyncManager.getInstance();
		sync.addSyncBlackListListener(l);
		sync.asyncFetchBlackListFromServer();
		// Logged out, the fetch must report one failure and leave the fetched flag false.
		waitFor(() -> failed.get() == 1);
		assertTrue(!sync.isAsynFetchBlackListFromServer());
		logIn(A, PW);
		// The same call, once A is logged in, must succeed once and set the flag.
		sync.asyncFetchBlackListFromServer();
		waitFor(() -> ok.get() == 1);
		assertTrue(sync.isAsynFetchBlackListFromServer());
		sync.removeSyncBlackListListener(l);
	}

	@Test
	public void groupSyncMarksJoinedStarBarsAndRunsAgain() throws Exception {
		// the operator's IM account makes the bar's group, with the first user to sign up (u1) in it
		CountDownLatch in = new CountDownLatch(1);
		// The test waits up to five seconds for the operator's IM login before it creates the
		// group.
		EMChatManager.getInstance().login("operator", "operator", ChatTest.done(in));
		assertTrue(in.await(5, TimeUnit.SECONDS));
		// u1 is expected to be the IM name of the first account signed up, which the assertion
		// after logIn checks.
		EMGroup bar = (EMGroup) im(() -> EMGroupManager.getInstance().createPrivateGroup("影迷吧", "", new String[] { "u1" },
				false, 500));
		// the operator's catalogue has this IM group as a star bar
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject entry = new JsonObject();
		entry.addProperty("bar_huanxin_id", bar.getGroupId());
		entry.addProperty("name", "影迷吧");
		entry.addProperty("description", "");
		entry.addProperty("icon", "");
		entry.addProperty("maxuser", 500);
		// The bar is appended to an in-memory copy of the catalogue; data.json itself is not
		// rewritten, only the temp file.
		data.getAsJsonArray("star_bars").add(entry);
		File file = File.createTempFile("data", ".json");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// The backend is restarted on the same port with the temp file, so its catalogue includes
		// the new bar.
		server.stop();
		server = BackendServer.start(8731, file.getPath());
		logIn(A, PW);
		assertEquals("u1", hx());
		String id = App.getInstance().getCurUser().getId();
		// A joins the bar through the backend API, so the server side lists it as joined before
		// the sync runs.
		HttpURLConnection join = (HttpURLConnection) new URL("http://127.0.0.1:8731/api/user/" + id + "/starbar/"
				+ bar.getGroupId() + "/").openConnection();
		join.setRequestMethod("POST");
		// setDoOutput must precede getOutputStream, and getResponseCode is what sends the request
		// and reads the status.
		join.setDoOutput(true);
		join.getOutputStream().write(("user_id=" + id + "&token=" + SharePerefData.getInstance().getToken()).getBytes());
		assertEquals(200, join.getResponseCode());
		Starbean known = new Starbean();
		known.setBar_huanxin_id(bar.getGroupId());
		known.setName("影迷吧");
		// A local row with isAdd 0 stands for a bar that is known but not joined; the sync is
		// expected to mark it and report it to starbar observers through udpateData.
		known.setIsAdd(0);
		StarDatabase stars = new StarDatabase();
		stars.saveBean(known);
		List<Object> updated = new ArrayList<Object>();
		DatabaseListener hub = new DatabaseListener() {
			public void addData(Object o) {
			}

			public void udpateData(Object o) {
				updated.add(o);
			}

			public void delData(Object o) {
			}
		};
		DatabaseHub.getInstance().registsObserver("starbar", hub);

		AtomicInteger synced = new AtomicInteger(), failed = new AtomicInteger();
		HuanxinSyncManager sync = HuanxinSyncManager.getInstance();
		sync.addGroupSyncListener(counting(synced, failed));
		sync.asyncFetchGroupsFromServer();
		// Exactly one joined bar must be stored once the sync has run, and it must be this group.
		waitFor(() -> synced.get() >= 1 && stars.getAddStarBean().size() == 1);
		assertEquals(bar.getGroupId(), stars.getAddStarBean().get(0).getBar_huanxin_id());
		waitFor(() -> !updated.isEmpty());
		assertEquals(bar.getGroupId(), ((Starbean) updated.get(0)).getBar_huanxin_id());

		// The counter already includes the first run, so a repeat is detected by the count growing
		// past this value.
		int before = synced.get();
		sync.asyncFetchGroupsFromServer();
		waitFor(() -> synced.get() > before);
		assertTrue(sync.isSyncGroupListener());
		DatabaseHub.getInstance().unregistsOberver("starbar", hub);
	}
}
