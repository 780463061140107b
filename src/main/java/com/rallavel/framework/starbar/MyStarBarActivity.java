/*
 * Lists the star bars that the local StarDatabase reports as added, and opens a group chat when
 * one is tapped. onCreate builds the list with an empty adapter, fills it from the database, then
 * registers with DatabaseHub under the "starbar" key. From then on only delData changes the list,
 * since addData and udpateData do nothing. The registration is dropped again in finish and in
 * onDestroy.
 */
package com.rallavel.framework.starbar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.event.database.DatabaseHub;
import com.android.event.database.DatabaseListener;
import com.easemob.chat.EMChat;
import com.rallavel.dating.R;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.group.bean.Starbean;
import com.rallavel.group.database.StarDatabase;
import com.rallavel.listview.SimpleListView;

import java.util.ArrayList;
import java.util.List;

public class MyStarBarActivity extends StarAddActivity implements
		DatabaseListener {

	private static final String TAG = "MyStarBarActivity";

	private SimpleListView listView;

	private StarBarLocalAdapter mStarLocalAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystarbar);
		initView();
		// Must follow initView, which creates the adapter this fills.
		initLocalData();
		DatabaseHub.getInstance().registsObserver("starbar", this);
	}

	private void initView() {
		listView = (SimpleListView) findViewById(R.id.listView_myStarBar);
		mStarLocalAdapter = new StarBarLocalAdapter(new ArrayList<Starbean>(),
				this);
		listView.setAdapter(mStarLocalAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Starbean item = (Starbean) mStarLocalAdapter.getItem(position);
				// getBar_huanxin_id() of the tapped item is passed on as the group id.
				startChar(item.getBar_huanxin_id());
			}
		});
	}

	protected void startChar(String bar_huanxin_id) {
		Logdeal.D(TAG, "onCreate loading startChar -->  "
				+ EMChat.getInstance().isLoggedIn());
		// Without an active chat login no chat screen opens; only the login_first toast shows.
		if (EMChat.getInstance().isLoggedIn()) {
			Intent intent = new Intent(MyStarBarActivity.this,
					ChatActivity.class);
			// 2: group chat
			intent.putExtra("chatType", 2);
			intent.putExtra("groupId", bar_huanxin_id);
			startActivity(intent);
		} else {
			showToast(R.string.login_first);
		}
	}

	private void initLocalData() { 
		StarDatabase database = new StarDatabase();
		// Read on the UI thread during onCreate; an empty result leaves the list empty.
		List<Starbean> loadBean = database.getAddStarBean();
		Logdeal.D(TAG, "initLocalData  " + loadBean.size());
		if (loadBean.size() > 0) {
			for (Starbean bean : loadBean) {
				Logdeal.E(TAG,"MyStarBarActivity::initLocalData----"+bean.getBar_huanxin_id()
						+ " isAdd " + bean.getIsAdd()+bean.getName()+bean.getIcon());
				mStarLocalAdapter.addItem(bean);
				mStarLocalAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLeftBack(View view) {
		finish();
	}

	@Override
	public void addData(Object object) {
	}

	@Override
	public void udpateData(Object object) {
	}

	@Override
	public void finish() {
		super.finish();
		// Unregistering here stops delete notifications as soon as the screen starts finishing;
		// onDestroy repeats it for destruction that does not pass through finish.
		DatabaseHub.getInstance().unregistsOberver("starbar", this);
	}

	@Override
	protected void onDestroy() {
		DatabaseHub.getInstance().unregistsOberver("starbar", this);
		super.onDestroy();
	}

	@Override
	public void delData(Object object) {
		final Starbean tmp= (Starbean) object;
		Logdeal.D(TAG, " delData " + tmp.getBar_huanxin_id()+" "+tmp.getName()+" ");
		// The adapter change is posted through mHandler rather than made on the thread that
		// delivered the notification.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// getIsAdd is turned into a string first, so a null value becomes "null" and the
				// item is kept; only an isAdd of 1 with a non-empty id removes it.
				if("1".equals(String.valueOf(tmp.getIsAdd())) && !tmp.getBar_huanxin_id().isEmpty()){
					Logdeal.D(TAG, " delData !!!!!"+mStarLocalAdapter.getCount());
					mStarLocalAdapter.delItem(tmp);
					mStarLocalAdapter.notifyDataSetChanged();
				}
			}
		});
		
	}

}
