/*
 * Shows the user's chat groups in a pull-to-refresh list with two tabs, groups the user owns and
 * groups they joined, and opens a group chat when a row is tapped. Groups are read on a background
 * thread through getGroupList, handed to GroupHomeAdapter on mHandler, and then refiltered with
 * the current tab's flag followed by the user's chat username. The list reloads at creation, on
 * pull-to-refresh, when a server group sync succeeds and when a new group comes back from
 * NewGroupActivity. Destroyed groups and database deletions remove rows, and onDestroy removes the
 * observers that onCreate registers.
 */
package com.rallavel.framework.group;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.event.database.DatabaseHub;
import com.android.event.database.DatabaseListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMGroup;
import com.rallavel.dating.R;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.view.ILoadListener;
import com.rallavel.dating.view.IReflashListener;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.application.App;
import com.rallavel.framework.huanxin.HuanxinSyncManager;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.nearby.NearbyGroupsActivity;
import com.rallavel.framework.thread.BackgroundExecutor;

import java.util.ArrayList;

public class GroupHomeActivity extends BaseGroupActivity implements DatabaseListener {
	private static final String TAG = "GroupHomeActivity";
	private static final String DATA = "data";
	private Button backButton;
	RadioGroup radioGroup;
	RadioButton radioButton;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult acts only on NEWGROUP.
	 */
	private static final int ADDROUP = 0; // 增加一个群
	private static final int NEWGROUP = 2;// 创建一个群
	private static final int TAB_COUNT = 2; // 两个标签
	/**
	 * Width in pixels of the tab underline bitmap, measured in initImageView; it is static, so
	 * every instance of the activity shares it.
	 */
	private static int lineWidth = 0; // 下面图片的长度
	/**
	 * Left inset of the underline inside each half-screen tab, computed as screenWidth/2 -
	 * lineWidth; together with lineWidth it sets how far the cursor slides.
	 */
	private static int offset = 0; // 上下标签间对应的图片的左右偏移量
	private ImageView cursor = null;
	/**
	 * Tab the cursor currently sits under, 0 or 1; move animates from this tab and then updates
	 * it.
	 */
	private int current_index = 0;// 当前标签的页码
	/**
	 * Two-letter prefix placed before the username to form the filter constraint: "MY" keeps owned
	 * groups and "NO" keeps all the others.
	 */
	private String CREATED_FLAG = "MY";
	private ReFlashListView mListView;
	private GroupHomeAdapter mAdapter;
	private HuanxinSyncManager.HXSyncListener mGroupSyncListener;
	private ImageView mAddGroup;
	protected PopupWindow pw;
	private static final int DELET_GROUP = 20160121;// 群组销毁

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_home);
		initView();
		// 注册群租变化
		DatabaseHub.getInstance().registsObserver("group", this);
		ContactGroupHub.getInstance().addGroupChange(this);
		// A successful server sync reloads with clearing, so groups missing from the result drop
		// out of the list; the listener is kept in a field so onDestroy can remove the same
		// instance.
		HuanxinSyncManager.getInstance().addGroupSyncListener(mGroupSyncListener = new HuanxinSyncManager.HXSyncListener() {
			@Override
			public void onSyncSucess(boolean sucess) {
				if (sucess) {
					loadGroup(true);
				}
			}
		});
		// Runs after the listener is registered, so the listener sees this fetch's result; until
		// then the list shows what loadGroup(false) in initView read.
		HuanxinSyncManager.getInstance().asyncFetchGroupsFromServer();
	}

	private void initView() {
		initImageView();
		radioGroup = (RadioGroup) findViewById(R.id.rg_grouppage_title);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btngruop_create:
					move(0);
					// 设置已创建
					CREATED_FLAG = "MY";
					// The constraint is the flag followed by the chat username, such as "MYalice";
					// the adapter's filter splits off the first two characters.
					mAdapter.getFilter().filter(CREATED_FLAG + App.getInstance().getCurUser().getHuanxin().getUsername());
					break;
				case R.id.btngruop_partin:
					move(1);
					CREATED_FLAG = "NO";
					mAdapter.getFilter().filter(CREATED_FLAG + App.getInstance().getCurUser().getHuanxin().getUsername());
					break;
				}
			}
		});
		mAddGroup = (ImageView) findViewById(R.id.addgroup);
		mAddGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddPopWindow(v);
			}
		});
		mListView = (ReFlashListView) findViewById(R.id.listview_create);
		mListView.setInterface(new IReflashListener() {
			@Override
			public void onReflash() {
				// The reload replaces the adapter's content; reflashComplete is called right away
				// here and again by loadGroup when the posted update runs.
				loadGroup(true);
				mListView.reflashComplete();
			}
		});
		mListView.setInterfaceload(new ILoadListener() {
			@Override
			public void onLoad() {
				mListView.loadComplete();
			}
		});
		// The adapter starts empty and is filled by the asynchronous loadGroup call below.
		mAdapter = new GroupHomeAdapter(new ArrayList<EMGroup>(), this);
		mListView.setAdapter(mAdapter);
		loadGroup(false);
		//群组点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One is subtracted because the refresh list's header takes position 0.
				startChar((EMGroup) mAdapter.getItem(position - 1));//header
			}
		});
	}

	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.gruop_red_blue);
		// The drawable is decoded only to read its width in pixels.
		lineWidth = BitmapFactory.decodeResource(getResources(), R.drawable.line).getWidth();
		DisplayMetrics dm = new DisplayMetrics(); // 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		Matrix matrix = new Matrix();
		// Example: a 1080-pixel screen and a 200-pixel line give an offset of 340, so the cursor
		// starts 340 pixels in, at the right end of the left half.
		offset = (int) (screenWidth / 2.0f - lineWidth);
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	public void move(int index) {
		// One tab step is offset plus lineWidth, which equals half the screen width; in the
		// 1080/200 example that is 540 pixels.
		int one = offset + lineWidth;// 移动一格的偏移量
		// The animation runs from the current tab's x to the target tab's x, for example from 0 to
		// 540 when moving from tab 0 to tab 1.
		Animation animation = new TranslateAnimation((float) current_index * one, (float) index * one, 0, 0);
		animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
		animation.setDuration(300);
		cursor.startAnimation(animation);
		current_index = index;
	}

	private void loadGroup(final boolean isClear) {
		BackgroundExecutor.obtain().execute(new Runnable() {
			@Override
			public void run() {
				// getGroupList runs on the background executor; the adapter is changed only inside
				// the runnable posted to mHandler.
				final ArrayList<EMGroup> groupList = getGroupList();
				Logdeal.E(TAG, "GroupHomeActivity.loadGroup(...).----" + groupList.size());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// isClear empties the adapter first so groups that no longer exist are
						// dropped; without it, addItemList only adds groups or replaces them by
						// id.
						if (isClear) {
							mAdapter.cleanAdatper();
						}
						mAdapter.addItemList(groupList);
						mAdapter.notifyDataSetChanged();
						mListView.loadComplete();
						mListView.reflashComplete();
						// Refiltering applies the active tab again, because the groups just added
						// are not yet split into owned and joined.
						mAdapter.getFilter().filter(CREATED_FLAG + App.getInstance().getCurUser().getHuanxin().getUsername());
					}
				});
			}

		});
	}

	// 开始群聊
	protected void startChar(EMGroup item) {
		Logdeal.E(TAG, "GroupHomeActivity::startChar----" + item);
		// Without a chat login a toast is shown and no chat opens.
		if (!EMChat.getInstance().isLoggedIn()) {
			showToast(R.string.login_first);
		} else {
			Intent intent = new Intent(this, ChatActivity.class);
			// Chat type 2 marks a group chat for ChatActivity, and groupId identifies the chat
			// group.
			intent.putExtra("chatType", 2);//群组聊天
			intent.putExtra("groupId", item.getGroupId());//GroupID 环信使用
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Each observer registered in onCreate is removed here, so the hubs and the sync manager
		// stop calling into this activity.
		ContactGroupHub.getInstance().removeGroupChange(this);
		DatabaseHub.getInstance().unregistsOberver("group", this);
		HuanxinSyncManager.getInstance().removeGroupSyncListener(mGroupSyncListener);
		super.onDestroy();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	public void onActivityBack(View view) {
		ContactGroupHub.getInstance().removeGroupChange(this);
		finish();
	}
	
	protected void showAddPopWindow(View v) {
		Logdeal.E(TAG, "GroupHomeActivity::showAddPopWindow----");
		//收到就先销毁，在创建
			dismissPhoto();
			int[] location = new int[2];
			View view = View.inflate(CommUtils.getContext(), R.layout.group_menu_create, null);
			WindowManager windowManager = getWindowManager();
			// The popup is sized to the whole display and given a fully transparent background.
			pw = new PopupWindow(view, windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
			pw.setBackgroundDrawable(new ColorDrawable(0));
			v.getLocationInWindow(location);
			pw.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
			// The popup is anchored at bottom center of the window and shifted by the add button's
			// window coordinates.
			pw.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, location[0], location[1]);
			//创群
			view.findViewById(R.id.tv_create).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					creatGroup();
				}
			});
			//加群
			view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addGroup();
				}
			});
			//取消
			view.findViewById(R.id.tv_Cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPhoto();
				}
			});
	}
	protected void creatGroup() {
		Logdeal.E(TAG, "GroupHomeActivity::creatGroup----");
		// Creating a group needs a chat login; the result comes back to onActivityResult under
		// NEWGROUP.
		if (!EMChat.getInstance().isLoggedIn()) {
			showToast(R.string.login_first);
		}else{
			Intent intent= new Intent(this, NewGroupActivity.class);
			startActivityForResult(intent, NEWGROUP);
			dismissPhoto();
		}
	}
	//加群
	protected void addGroup() {
		Logdeal.E(TAG, "GroupHomeActivity::addGroup----");
		Intent intent= new Intent(this, NearbyGroupsActivity.class);
		dismissPhoto();
		// The nearby-groups screen opens whether or not the user is logged in; the login check
		// after it only shows a toast.
		startActivityForResult(intent, ADDROUP);
		if (!EMChat.getInstance().isLoggedIn()) {
			showToast(R.string.login_first);
		}
	}
	private void dismissPhoto() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}

	/**
	 * 被删除了群组
	 */
	@Override
	public void onGroupDestroy(final String groupId, String groupName) {
		super.onGroupDestroy(groupId, groupName);
		Logdeal.E(TAG, "GroupHomeActivity::onGroupDestroy----"+groupId+"   "+groupName);
		// Posted to mHandler, so the adapter and list are updated through the activity's handler
		// rather than on the calling thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				//讲Groupid传过去
				mAdapter.delGroup(groupId);
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Builds the result intent that a group-creation screen returns; onActivityResult reads the id
	 * back from the same DATA key.
	 */
	public static Intent createResult(String groupID){
		return new Intent().putExtra(DATA, groupID);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logdeal.E(TAG, "GroupHomeActivity::onActivityResult----"+requestCode+"---"+resultCode+"---"+data);
		switch (requestCode) {
		// Only NEWGROUP results are handled, and resultCode is not checked, so any returned intent
		// reloads the groups (the new one among them) and refilters the tab. ADDROUP results are
		// ignored.
		case NEWGROUP:
			if(data != null){
				String groupID = data.getStringExtra(DATA);
				Logdeal.E(TAG, "GroupHomeActivity::onActivityResult---创建成功一个群-"+groupID);
				// Reloads without clearing; addItemList replaces groups by id, so existing rows
				// are not doubled.
				loadGroup(false);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void addData(Object object) {
	}
	@Override
	public void udpateData(Object object) {
	}
	@Override
	public void delData(Object object) {
		// DatabaseHub calls this for the "group" key observed in onCreate; the object is cast to
		// EMGroup and a null is ignored.
		Logdeal.D(TAG, "GroupHomeActivity::delData----数据库的删除导致界面的相应");
		EMGroup t =(EMGroup) object;
		if(t !=null){
			Logdeal.D(TAG, "GroupHomeActivity::delData----"+t.getGroupName()+t.getGroupId());
			mAdapter.delItem(t);
			mAdapter.notifyDataSetChanged();
		}
	}
}
