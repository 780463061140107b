package com.rallavel.dating;

import static com.rallavel.dating.ChatTest.A;
import static com.rallavel.dating.ChatTest.B;
import static com.rallavel.dating.ChatTest.PW;
import static com.rallavel.dating.ChatTest.hx;
import static com.rallavel.dating.ChatTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.TextMessageBody;
import com.rallavel.bean.InviteMessage;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.activity.LoginActivity;
import com.rallavel.framework.application.App;
import com.sydedex.model.sqlite.InviteMessgeDao;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** C4 contact and group events, conflict; C5 add contact; C6 phone contacts; C7 QR; C8 friends; C9 profile. */
public class ContactTest extends AppTestCase {

	interface Call {
		Object run() throws Exception;
	}

	/** Runs a blocking IM call off the main thread, as the app does, and returns its result. */
	static Object im(Call call) {
		Object[] result = new Object[1];
		Throwable[] error = new Throwable[1];
		Thread t = new Thread(() -> {
			try {
				result[0] = call.run();
			} catch (Throwable e) {
				error[0] = e;
			}
		});
		t.start();
		waitFor(() -> !t.isAlive());
		if (error[0] != null) {
			throw new AssertionError(error[0]);
		}
		return result[0];
	}

	static InviteMessage invite(String from) {
		List<InviteMessage> all = new InviteMessgeDao(App.getInstance()).getMessagesList();
		return all.stream().filter(m -> from.equals(m.getFrom())).findFirst().orElse(null);
	}

	@Test
	public void contactAndGroupEventsReachMainScreenAndConflictLeadsToLogin() throws Exception {
		logIn(A, PW);
		String a = hx();
		logIn(B, PW);
		String b = hx();
		im(() -> {
			EMContactManager.getInstance().addContact(a, "我是B");
			return null;
		});
		ActivityController<WJ> main = Robolectric.buildActivity(WJ.class).setup();
		WJ wj = main.get();
		signIn(A, PW);
		waitFor(() -> invite(b) != null);
		assertEquals("我是B", invite(b).getReason());
		assertEquals(InviteMessage.InviteMesageStatus.BEINVITEED, invite(b).getStatus());
		waitFor(() -> wj.findViewById(R.id.new_message).getVisibility() == View.VISIBLE);

		// A agrees; B hears of it, and both have each other as contact
		im(() -> {
			EMChatManager.getInstance().acceptInvitation(b);
			return null;
		});
		waitFor(() -> App.getInstance().getContactList().containsKey(b));
		// B invites A into a new group; A's group chat gets the notice
		signIn(B, PW);
		waitFor(() -> invite(a) != null && invite(a).getStatus() == InviteMessage.InviteMesageStatus.BEAGREED);
		EMGroup group = (EMGroup) im(() -> EMGroupManager.getInstance().createPrivateGroup("B的群", "", new String[] { a },
				false, 50));
		signIn(A, PW);
		waitFor(() -> EMChatManager.getInstance().getConversation(group.getGroupId()).getMsgCount() == 1);
		assertEquals(b + "邀请你加入了群聊", ((TextMessageBody) EMChatManager.getInstance()
				.getConversation(group.getGroupId()).getLastMessage().getBody()).getMessage());

		// after a visit to another screen, the account logs in elsewhere: a dialog, then the login screen
		main.pause().stop().restart().start().resume();
		EMChatManager.getInstance().loginOnOtherDevice(a);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "你的账号已在其他设备登录".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(wj::isFinishing);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
	}
}
