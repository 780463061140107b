/*
 * Shows one star bar from the Starbean passed in the "bean" extra and lets the user either start
 * its group chat or join it. onCreate reads the bean and fills the views, then fetches the chat
 * group on the background executor into mEmGroup. The join button's text doubles as the joined
 * state: it is switched to the start-chat label when isAdd is 1. onClick compares against that
 * label to pick startChar or doAddGroup.
 */
package com.rallavel.framework.starbar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMGroup;
import com.rallavel.dating.R;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.utils.AuthorCheck;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.thread.BackgroundExecutor;
import com.rallavel.group.bean.Starbean;
import com.rallavel.widget.RoundRectImageView;

public class StarBarDetailActivity extends StarAddActivity implements
		View.OnClickListener {

	private static final String TAG = "StarBarDetailActivity";

	private RoundRectImageView mIcon;
	private TextView mStarName;
	private TextView mStarSize;
	private TextView mStarTotal;
	private TextView description;
	private Button mAddstarbar;
	private Starbean mCurrentBean;
	/**
	 * Written by the background fetch and read by onClick on the UI thread; volatile makes the
	 * stored group visible there.
	 */
	private volatile EMGroup mEmGroup;

	/**
	 * Static and taking a Starbean, so it overloads rather than overrides Activity.getIntent();
	 * onCreate's call without arguments still returns the launching intent.
	 */
	public static Intent getIntent(Starbean item) {
		Intent intent = new Intent(CommUtils.getContext(),
				StarBarDetailActivity.class);
		intent.putExtra("bean", item);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starbars);
		// Read before initView, which dereferences mCurrentBean.
		mCurrentBean = (Starbean) getIntent().getSerializableExtra("bean");
		 initView();
		BackgroundExecutor.obtain().execute(new Runnable() {

			@Override
			public void run() {
				mEmGroup = getServerGroupMsg(mCurrentBean.getBar_huanxin_id());
			}
		});
	}

	public void initView() {
		mAddstarbar = (Button) findViewById(R.id.addstarbar);
		findViewById(R.id.btnBackStarBarsList).setOnClickListener(this);
		mAddstarbar.setOnClickListener(this);
		// A null isAdd, or any value other than 1, keeps the label from the layout.
		if (mCurrentBean.getIsAdd() != null && mCurrentBean.getIsAdd() == 1) {
			mAddstarbar.setText("开始聊天");
		}
		mIcon = (RoundRectImageView) findViewById(R.id.starbar_icon);
		String removString = CommUtils.getContext().getResources()
				.getString(R.string.getFile);
		// With no icon, the image view keeps whatever the layout gives it.
		if (mCurrentBean.getIcon() != null && !mCurrentBean.getIcon().isEmpty()) {
			Logdeal.D(TAG, "getCustomView" + removString
					+ mCurrentBean.getIcon());
			Bitmap_Util.setBitmap(this, mIcon, removString
					+ mCurrentBean.getIcon());
		}
		mStarName = (TextView) findViewById(R.id.tvStarBarName);
		mStarName.setText(mCurrentBean.getName());
		mStarSize = (TextView) findViewById(R.id.star_size);
		// For 12 members of 50, mStarSize shows "12/" and mStarTotal shows "50".
		mStarSize.setText(mCurrentBean.getUser_count() + "" + "/");
		mStarTotal = (TextView) findViewById(R.id.star_total);
		mStarTotal.setText(mCurrentBean.getMaxuser() + "");
		description = (TextView) findViewById(R.id.description);
		description.setText(mCurrentBean.getDescription());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackStarBarsList:
			finish();
			break;
		case R.id.addstarbar:
			// Nothing happens here when AuthorCheck.isNOlogin returns true.
			if (!AuthorCheck.isNOlogin(CommUtils.getContext())) {
				if (mAddstarbar.getText().equals("开始聊天")) {
					startChar(mCurrentBean.getBar_huanxin_id());
				} else {
					// Before the background fetch has set mEmGroup, the bar is joined by its id alone.
					doAddGroup(mEmGroup, mCurrentBean.getBar_huanxin_id(), this);
				}
			}
			break;
		default:
			break;
		}

	}

	protected void startChar(String groupId) {
		if (EMChat.getInstance().isLoggedIn()) {
			Intent intent = new Intent(StarBarDetailActivity.this,
					ChatActivity.class);
			// 2: group chat
			intent.putExtra("chatType", 2);
			intent.putExtra("groupId", groupId);
			startActivity(intent);
		} else {
			showToast(R.string.login_first);
		}
	}

	public void showStarBarsDetail(View view) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
