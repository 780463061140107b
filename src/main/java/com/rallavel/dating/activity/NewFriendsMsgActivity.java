package com.rallavel.dating.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.rallavel.dating.R;
import com.rallavel.dating.adapter.NewFriendsMsgAdapter;
import com.rallavel.framework.control.BaseActivity;
import com.sydedex.model.sqlite.InviteMessgeDao;

/**
 * 申请与通知: the friend requests and group applications kept in InviteMessgeDao, each accepted through
 * NewFriendsMsgAdapter. Opening it counts them as read.
 */
public class NewFriendsMsgActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_new_friends_msg);
		InviteMessgeDao dao = new InviteMessgeDao(this);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new NewFriendsMsgAdapter(this, R.layout.em_row_invite_msg, dao.getMessagesList()));
		dao.saveUnreadMessageCount(0);
	}
}
