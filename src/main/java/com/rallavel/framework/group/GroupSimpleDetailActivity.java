/*
 * Shows a group's name, owner and description from the GroupInfo passed in the intent, and lets
 * the user apply to join it. The join button is disabled, with a toast, when the current chat user
 * is already in the group's member list or no groupid extra was given. Otherwise addToGroup hands
 * the members-only flag and group id from GroupInfo to VerifyForGroupActivity.
 */
package com.rallavel.framework.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.rallavel.dating.R;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.cache.ContactCache;

/**
 * 显示群组详情页面
 * 
 * 
 */
public class GroupSimpleDetailActivity extends BaseActivity {
	private TextView tv_name;
	private TextView tv_admin;
	private GroupInfo mInfo;
	private Button btn_add_group;
	private String groupid;
	private TextView tv_introduction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_simle_details);
		tv_name = (TextView) findViewById(R.id.name);
		tv_admin = (TextView) findViewById(R.id.tv_admin);
		btn_add_group = (Button) findViewById(R.id.btn_add_to_group);
		tv_introduction = (TextView) findViewById(R.id.tv_introduction);

		// The two extras are read independently: the join check needs groupid, but the page
		// content and the join request both come from mInfo.
		mInfo = (GroupInfo) getIntent().getSerializableExtra("groupinfo");
		groupid = getIntent().getStringExtra("groupid");
		if (mInfo != null) {
			tv_name.setText(mInfo.getGroupName());
		}
		showGroupDetail();
	}

	/**
	 * 加群申请方法
	 * 
	 * @param v
	 */
	public void addToGroup(View v) {



		// Without GroupInfo there is no group id to apply for, so the tap does nothing.
		if (mInfo == null) {
			return;
		}
		startActivity(VerifyForGroupActivity.getStart(mInfo.isMembersOnly(),
				mInfo.getGroupId()));

	}

	private void showGroupDetail() {



		if (mInfo != null) {

			// Membership is checked against the member list carried in the intent, not against a
			// fresh server copy.
			boolean isLogin = mInfo.getMembers().contains(
					EMChatManager.getInstance().getCurrentUser());

			if (isLogin || groupid == null || groupid.isEmpty()) {
				showToast(R.string.group_add_fail_ex);

				btn_add_group.setEnabled(false);
			} else {
				btn_add_group.setEnabled(true);
			}

			tv_name.setText(mInfo.getGroupName());
			tv_admin.setText(mInfo.getOwner());

			// The owner line shows the raw owner id until the contact cache knows that user's
			// nickname.
			Contactbean cache = ContactCache.getInstance().getCache(
					mInfo.getOwner());

			if (null != cache) {
				tv_admin.setText(cache.getNickname());
			}

			tv_introduction.setText(mInfo.getDescription());

		}

	}

	public void back(View view) {
		finish();
	}


}
