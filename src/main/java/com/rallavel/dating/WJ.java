/*
 * Runs the app's main screen. A bottom radio group swaps five factory-supplied fragments into one
 * container, and a second radio group switches the user between two roles, fetching role info over
 * HTTP when the app has none cached. Between onResume and onStop the activity listens for chat
 * message events, group changes, contact changes and connection status, and turns them into saved
 * invite records, stored group notices, unread badges and a login-conflict dialog. On a normal
 * create it also starts and binds a message service and asks the server for a newer version; if
 * the user accepts, an APK is downloaded on a background thread, progress comes back through the
 * inherited handler, and the install is offered only when the archive's signatures match the
 * installed package. All popup menus share one PopupWindow field, back closes that popup first,
 * and otherwise two back presses within two seconds exit.
 */
package com.rallavel.dating;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import atest.BackResult;
import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.sydedex.model.sqlite.InviteMessgeDao;
import com.sydedex.model.sqlite.UserDao;
import com.sydedex.utils.DemoHXSDKHelperNew;
import com.sydedex.utils.HXSDKHelper;
import com.rallavel.bean.InviteMessage;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.activity.BaseFragActivity;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.activity.LoginActivity;
import com.rallavel.dating.fragment.BaseFragment;
import com.rallavel.dating.fragment.FragmentFactory;
import com.rallavel.dating.fragment.MeFragment;
import com.rallavel.dating.fragment.Refresh;
import com.rallavel.dating.qrcode.CustomCaptureActivity;
import com.rallavel.dating.utils.AuthorCheck;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.application.InstanceContext;
import com.rallavel.framework.contact.ContactListener;
import com.rallavel.framework.contact.MmsContactManager;
import com.rallavel.framework.group.ContactGroupHub;
import com.rallavel.framework.group.IGroupChangeListener;
import com.rallavel.framework.group.NewGroupActivity;
import com.rallavel.framework.huanxin.GroupManagerProxy;
import com.rallavel.framework.huanxin.HuanxinProxy;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.mms.IMmsEventListener;
import com.rallavel.framework.mms.MmsEmEventIntercept;
import com.rallavel.framework.newwork.EmMmsNetWork;
import com.rallavel.framework.newwork.onContactStatusLinstener;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.framework.thread.BackgroundExecutor;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.interfaces.ISort;
import com.rallavel.interfaces.NewMessage;
import com.rallavel.utils.DensityUtil;
import com.rallavel.utils.HttpGetHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用首页
 */
public class WJ extends BaseFragActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, IMmsEventListener,
		ContactListener, onContactStatusLinstener, IGroupChangeListener {
	/**
	 * Tag under which replace() adds the MeFragment, because replace tags each fragment with its
	 * class name; checkMeFragment looks the fragment up by this value.
	 */
	private static final String ME_FRAGMENT_TGA=MeFragment.class.getName();
	private static final String TAG = "WJ";
	/**
	 * Bottom tab group; its changes arrive in onCheckedChanged, which swaps fragments 0 to 4 into
	 * the container.
	 */
	private RadioGroup rgp_base;
	private RadioButton rb_Message;
	private RadioButton rb_Nearby;
	private RadioButton rb_Discovery;
	private RadioButton rb_Contact;
	private RadioButton rb_Me;
	private TextView tv_NewInvitation,topTextView;
	private Button message_add, btnFilter;
	public static final int SEARCH_FLAG_ALL = 0;
	public static final int SEARCH_FLAG_MAN = 1;
	private static final int SEARCH_FLAG_WOMAN = 2;
	private static final int SEARCH_FLAG_MAN_ALL = 3;
	private static final int SEARCH_FLAG_WOMAN_ALL = 4;
	/**
	 * Single popup shared by the filter, invitation and message-add menus. Each show method
	 * toggles it: a showing popup is dismissed, otherwise a new one is built. dismissPopuWindow
	 * and onBackPressed also set it to null after dismissing.
	 */
	private PopupWindow pw;
	private RadioGroup rgSwitchRole;
	/**
	 * Set only in the normal onCreate branch; replace and checkMeFragment both rely on it.
	 */
	private FragmentManager fm;
	private static final String HOPEWAIT = "敬请期待···";
	// 账号在别处登陆
	public boolean isConflict = false;
	/**
	 * Times of the previous and latest back-key presses, shifted on each press so isFinish can
	 * measure the gap; both start at 0.
	 */
	private long oneTime;
	private long twoTime;
	/**
	 * Handler codes sent from the download thread: DOWNLOAD copies progress into the bar,
	 * DOWNLOAD_FINISH starts installApk.
	 */
	public static final int DOWNLOAD = 1;
	public static final int DOWNLOAD_FINISH = 2;
	/**
	 * Download URL and version (mVersionNumber) are filled by checkSoftVersion from the server
	 * reply; the version also names the saved APK file.
	 */
	public String mAppDownLoadPath;
	public ProgressBar mProgress;
	/**
	 * handleMessage answers FLUSH by refreshing the unread label; SHOW_CONFICT, sent by
	 * loginOtherPlace, leads to a toast and the conflict dialog.
	 */
	protected static final int FLUSH = 8;
	private static final int SHOW_CONFICT = 11;
	public String mVersionNumber;
	private BroadcastReceiver broadcastReceiver;
	private InviteMessgeDao inviteMessgeDao;
	private UserDao userDao;
	/**
	 * Lazily set to fragment 0 by the filter items in onClick, which cast it to ISort to re-sort
	 * that list.
	 */
	private Fragment mFragment = null;
	/**
	 * Connects to the message service started in onCreate; the connected callback converts the
	 * binder to the AIDL interface but keeps no reference to it, and disconnect does nothing.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MessageServiceAIDL.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * Re-selects the spy role button when the stored role flag is 0, re-initialises the chat
	 * proxy, then registers with four event sources. onStop removes the same four, so the
	 * callbacks below reach this activity only between onResume and onStop.
	 */
	@Override
	protected void onResume() {
		// 如果是特工模式，重新切换到特工
		super.onResume();
		if (SharePerefData.getInstance().getRole_flag() == 0) {
			RadioButton radioButton = (RadioButton) findViewById(R.id.radioSpy);
			radioButton.setChecked(true);
		}

		HuanxinProxy.getInstance().initProxy();

		MmsEmEventIntercept.obtain().addEventListener(this);
		ContactGroupHub.getInstance().addGroupChange(this);
		MmsContactManager.obtain().addListener(this);
		EmMmsNetWork.obtain().addContectionListener(this);
	}
	


	/**
	 * Mirrors onResume: unregisters from exactly the sources added there.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		MmsEmEventIntercept.obtain().delEventListener(this);
		ContactGroupHub.getInstance().removeGroupChange(this);
		MmsContactManager.obtain().delListener(this);
		EmMmsNetWork.obtain().removeContectionListener(this);
	}

	/**
	 * 判断服务是否开启
	 * 
	 * @return
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		// Returns true only when a running service's class name equals className exactly.
		// getRunningServices(30) caps the list at 30 entries, so a service outside those entries
		// is reported as not running; an empty list gives false at once.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys, and back while the popup shows (onBackPressed closes it), keep their default.
		if (keyCode != KeyEvent.KEYCODE_BACK || pw != null && pw.isShowing()) {
			return super.onKeyDown(keyCode, event);
		}
		// Shifts the previous press into oneTime before recording now, so isFinish compares the
		// last two presses. For example, presses at 10000 and 11500 ms give a 1500 ms gap and exit
		// the app, while the first press after launch compares against 0 and only shows the toast.
		oneTime = twoTime;
		twoTime = System.currentTimeMillis();
		if (isFinish()) {
			App.getInstance().exit();
		} else {
			ToastUtils.getInstance().showToast("再按一次退出");
		}
		return true;
	}

	// 确认双击退出
	private boolean isFinish() {
		// The gap must lie between 0 and 2000 ms inclusive; a negative gap, as when the clock
		// moved backwards, does not count as a double press.
		long l = twoTime - oneTime;
		return l >= 0 && l <= 2000;
	}

	/**
	 * Folder for the APK, set by the download thread and read again by installApk to find the same
	 * file.
	 */
	private String mSavePath;
	
	/**
	 * 下载最新应用的线程
	 *
	 */
	public class downLoadRunable implements Runnable {
		/**
		 * Runs on the background executor and streams mAppDownLoadPath into
		 * download/no1consultant_<version>.apk on external storage in 1024-byte chunks. It posts
		 * DOWNLOAD after each read and DOWNLOAD_FINISH when a read returns 0 or less.
		 */
		@Override
		public void run() {
			URL url;
			InputStream is = null;
			FileOutputStream apkOut = null;
			try {
				// When external storage isn't mounted nothing is downloaded and execution jumps to
				// the flag and dialog lines at the end.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mSavePath = sdpath + "download";
					url = new URL(mAppDownLoadPath);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// Content length from the response headers; it is the divisor for the
					// percentage below.
					int length = conn.getContentLength();
					is = conn.getInputStream();

					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, "no1consultant_"
							+ mVersionNumber + ".apk");
					apkOut = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					// The loop also stops when the download dialog's cancel button sets
					// cancelUpdate. In that case no finish message is sent, so installApk never
					// runs.
					do {
						int numread = is.read(buf);
						count += numread;
						// Bytes so far over content length as a percentage; for example, 512000 of
						// 1024000 bytes gives 50. The float cast keeps the division from
						// truncating to 0 before the end.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWNLOAD);
						// A non-positive read marks the end of the stream. The finish message
						// makes handleMessage call installApk, and the loop exits before writing
						// anything more.
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						apkOut.write(buf, 0, numread);
					} while (!cancelUpdate);
					apkOut.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (apkOut != null) {
						apkOut.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// Reached after success, cancel or an I/O error alike, so the version flag and the
			// dialog dismissal happen on every path.
			App.isNewVersion = true;
			mDownloadDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restore after the account was removed logs out of the chat SDK, closes this screen and
		// opens login, skipping all setup.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed",
						false)) {
			HXSDKHelper.getInstance().logout(null);
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}else if(savedInstanceState != null 
				&& savedInstanceState.getBoolean("isConflict", false)){
			// A restore after a login conflict also goes to login, but without the SDK logout; fm,
			// the DAOs and the views stay unset in this branch.
			finish();
			startActivity(new Intent(this, LoginActivity.class));
		}else {
			// fm must be set before initView, whose replace call uses it. The DAOs must exist
			// before the contact and group callbacks registered in onResume arrive.
			fm = getSupportFragmentManager();
			InstanceContext.getInstance();
			App.getInstance().addActivity(this);
			inviteMessgeDao = new InviteMessgeDao(this);
			userDao = new UserDao(this);
			initView();
			EMChat.getInstance().setAppInited();// 登陆完毕初始话SDK
			initData();
			checkSoftVersion();
			// The service is both started and bound. Because it is started, it keeps running
			// independently of this binding.
			startService(new Intent(this, com.rallavel.service.MessageService.class));
			bindService(new Intent(this, com.rallavel.service.MessageService.class), mServiceConnection, BIND_AUTO_CREATE);
		}
	}

	/**
	 * Registers a receiver for the HAVE_NEW_MESSAGE broadcast; the receiver reads the msg extra
	 * and does nothing else with it.
	 */
	private void regReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.rallavel.HAVE_NEW_MESSAGE");
		broadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String msg = intent.getStringExtra("msg");
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	/**
	 * 保存提示新消息
	 * 
	 * @param msg
	 */
	private void notifyNewIviteMessage(InviteMessage msg) {
		// Saves the record and adds one to the stored unread count first, so
		// updateUnreadAddressLable reads the new total.
		saveInviteMsg(msg);
		// 提示有新消息
		DemoHXSDKHelperNew.getInstance().getNotifier().viberateAndPlayTone(null);
		// 刷新bottom bar消息未读数
		updateUnreadAddressLable();
	}
	/**
	 * 保存邀请等msg
	 * 
	 * @param msg
	 */
	private void saveInviteMsg(InviteMessage msg) {
		// 保存msg
		inviteMessgeDao.saveMessage(msg);
		// 未读数加1
		inviteMessgeDao.saveUnreadMessageCount(1);
	}

	/**
	 * 刷新ui
	 */
	public void updateUnreadAddressLable() {
		// Posted to the UI thread because it touches views. With a positive unread-invite count it
		// has fragment 1 show its indicator and shows the badge; otherwise it hides the badge with
		// INVISIBLE, which keeps its space.
		runOnUiThread(new Runnable() {
			public void run() {
				int count = getUnreadAddressCountTotal();
				if (count > 0) {
					// Fragment 1 is the message tab's fragment and must implement NewMessage, or
					// this cast fails.
					Fragment frag = FragmentFactory.getInstance().getFragment(1);
					NewMessage contact=(NewMessage) frag;
					contact.uishow();
					new_message.setVisibility(View.VISIBLE);
				} else {
					new_message.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	/**
	 * 获取未接受申请与通知数目
	 * 
	 * @return
	 */
	public int getUnreadAddressCountTotal() {
		// Returns the unread-invite count stored by the DAO, which saveInviteMsg raises by one per
		// saved record.
		return 	inviteMessgeDao.getUnreadMessagesCount();
			
	}
	/**
	 * Inflates the layout, binds the views and wires the role group, then shows fragment 0 and
	 * checks the nearby tab so that the top-bar buttons match that tab.
	 */
	public void initView() {
		Logdeal.E(TAG, "WJ::initView---------" + this+"----"+this.getClass()+"----"+this.getClass().getName()+"----------"+WJ.class);
		setContentView(R.layout.activity_base);
		rgp_base = (RadioGroup) findViewById(R.id.rgp_base);
		rb_Message = (RadioButton) findViewById(R.id.rb_Message);
		rb_Nearby = (RadioButton) findViewById(R.id.rb_Nearby);
		new_message = (TextView) findViewById(R.id.new_message);
		rb_Discovery = (RadioButton) findViewById(R.id.rb_Discovery);
		rb_Contact = (RadioButton) findViewById(R.id.rb_Movies);
		rb_Me = (RadioButton) findViewById(R.id.rb_Me);
		tv_NewInvitation = (TextView) findViewById(R.id.tv_NewInvitation);
		message_add = (Button) findViewById(R.id.message_add);// 消息加号添加按钮
		btnFilter = (Button) findViewById(R.id.btnFilter);// 筛选

		// 设置默认选中影约界面
		rgSwitchRole = (RadioGroup) findViewById(R.id.rgSwitchRole_main);

		// The spy button is checked before the listener below is attached, so this preselection
		// does not trigger a role switch.
		if (SharePerefData.getInstance().getRole_flag() == 0) {
			RadioButton radioButton = (RadioButton) findViewById(R.id.radioSpy);
			radioButton.setChecked(true);
		}
		rgSwitchRole.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (!AuthorCheck.isNOlogin(WJ.this)) {
					// radioReal maps to role 1 and anything else to role 0. If the chosen role's
					// ID is not cached in App, roleGetInfo fetches it and switches on success;
					// otherwise the switch happens at once and the Me tab is refreshed. Nothing
					// happens when isNOlogin returns true.
					int who = checkedId == R.id.radioReal ? 1 : 0;
					if (checkedId == R.id.radioSpy
							&& App.getInstance().getSpyId() == null) {
						roleGetInfo(0);
					} else if (checkedId == R.id.radioReal
							&& App.getInstance().getRealId() == null) {
						roleGetInfo(1);
					} else {
						App.getInstance().switchRoleForChange(who);
						checkMeFragment();
					}
				}
			}
		});
		Logdeal.D("WJ:initView--------------执行了WJ:initView");
		rgp_base.setOnCheckedChangeListener(this);
		// Fragment 0 is shown directly before rb_Nearby is checked; replace skips a fragment that
		// is already added.
		replace((BaseFragment) FragmentFactory.getInstance().getFragment(0));
		rb_Nearby.setChecked(true);
		setClickable(tv_NewInvitation, true);
		setClickable(btnFilter, true);
		setClickable(message_add, false);
	}
	
	/**
	 * Refreshes the Me tab only if it has been added under its class-name tag; that fragment must
	 * implement Refresh.
	 */
	public void checkMeFragment(){
		if(fm.findFragmentByTag(ME_FRAGMENT_TGA)!=null){
			Refresh refresh=(Refresh)fm.findFragmentByTag(ME_FRAGMENT_TGA);
			refresh.refrshData();
		}
	}
	
	/**
	 * 
	 * @Title: roleGetInfo
	 * @Description: 切换角色获取角色信息
	 * @param who
	 *            0 是特工，1 是真身
	 */
	public void roleGetInfo(final int who) {
		// Role 0 takes the current user's spy ID, any other value the real ID, and requests that
		// user's info with the saved token. On a success reply the data object's JSON text is
		// cached in App for that role, the role is switched, a toast shows near the top and the Me
		// tab is refreshed. A failed reply is only logged.
		String userId;
		UserInfoBean curUserBean = App.getInstance().getCurUser();
		if (who == 0) {
			userId = curUserBean.getSpy_id();
		} else {
			userId = curUserBean.getReal_id();
		}
		String token = SharePerefData.getInstance().getToken();
		// No request is made when the stored token is empty.
		if (!token.equals("") && token != null) {
			HttpGetHelper helper = new HttpGetHelper();
			helper.setCallback(new HttpCallback() {
				@Override
				public void handleData(String str) {
					try {
						CJSONObject json = new CJSONObject(str);
						if (json.isSuc()) {
							
							// 将切换后人的信息存储到Application对象中
							JSONObject roleJson = json
									.getJSONObject("data");
							if (who == 0) {
								App.getInstance().setSpyId(
										roleJson.toString());
								App.getInstance()
										.switchRoleForChange(0);
								Toast toast = Toast
										.makeText(
												WJ.this,
												"成功切换为特工模式",
												3000);
								toast.setGravity(Gravity.TOP, 0, 200);
								toast.show();
							} else {
								App.getInstance().setRealId(
										roleJson.toString());
								App.getInstance()
										.switchRoleForChange(1);
								Toast toast = Toast
										.makeText(
												WJ.this,
												"成功切换为本人模式",
												3000);
								toast.setGravity(Gravity.TOP, 0, 200);
								toast.show();
							}
							checkMeFragment();
						} else {
							Logdeal.D("登陆失败，请重新登陆！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// The URL is the http_server_new resource followed by user/<id>/info/, with user_id
			// and token as query parameters; the ID appears in both the path and the query.
			String url = CommUtils.getContext().getResources()
					.getString(R.string.http_server_new)
					+ "user/"
					+ userId
					+ "/info/" + "?user_id=" + userId + "&token=" + SharePerefData.getInstance().getToken();
			helper.execute(url);
		}
	}

	/**
	 * Shrinks each tab's top icon and starts auto login when App has no current user.
	 */
	public void initData() {
		setSize(rb_Nearby);
		setSize(rb_Message);
		setSize(rb_Discovery);
		setSize(rb_Contact);
		setSize(rb_Me);
		if (App.getInstance().getCurUser() == null) {
			SystemDataUtil.getInstance().AutoLogin(this);
		}
	}

	/**
	 * Gives the top compound drawable 20x20 dp bounds, converted to pixels, and re-sets all four
	 * drawables so the new bounds take effect. The button must have a top drawable, or index 1 is
	 * null.
	 */
	private void setSize(RadioButton radioButton) {
		int w = 20, h = 20;
		Drawable[] Drawables = radioButton.getCompoundDrawables();
		Drawables[1].setBounds(0, 0, DensityUtil.dip2px(this, w),
				DensityUtil.dip2px(this, h));
		radioButton.setCompoundDrawables(Drawables[0], Drawables[1],
				Drawables[2], Drawables[3]);
	}
	private TextView new_message;

	/**
	 * Each tab swaps in its fragment (0 nearby, 1 message, 2 discovery, 3 movies, 4 me), sets the
	 * title and shows only the top buttons that tab uses. The nearby tab gets invitation and
	 * filter, the message tab gets the add button, and the others get none. Choosing the message
	 * tab also hides the new-message badge.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The title view is looked up again on every tab change rather than once in initView.
		topTextView = (TextView) findViewById(R.id.topbar_text);
		switch (checkedId) {
		case R.id.rb_Nearby:
			replace((BaseFragment) FragmentFactory.getInstance().getFragment(0));
			topTextView.setText("影约");
			setClickable(tv_NewInvitation, true);
			setClickable(btnFilter, true);
			setClickable(message_add, false);
			break;
		case R.id.rb_Message:			
			new_message.setVisibility(View.GONE);	
			replace((BaseFragment) FragmentFactory.getInstance().getFragment(1));
			topTextView.setText("消息");
			setClickable(tv_NewInvitation, false);
			setClickable(btnFilter, false);
			setClickable(message_add, true);
			break;
		case R.id.rb_Discovery:
			replace((BaseFragment) FragmentFactory.getInstance().getFragment(2));
			topTextView.setText("发现");
			setClickable(tv_NewInvitation, false);
			setClickable(btnFilter, false);
			setClickable(message_add, false);
			break;
		case R.id.rb_Movies:
			replace((BaseFragment) FragmentFactory.getInstance().getFragment(3));
			topTextView.setText("影讯");
			setClickable(tv_NewInvitation, false);
			setClickable(btnFilter, false);
			setClickable(message_add, false);
			break;
		case R.id.rb_Me:
			BaseFragment fragment = (BaseFragment) FragmentFactory
					.getInstance().getFragment(4);
			replace(fragment);
			topTextView.setText("个人");
			setClickable(tv_NewInvitation, false);
			setClickable(btnFilter, false);
			setClickable(message_add, false);
			break;
		}
	}

	/**
	 * false hides a visible view with GONE and disables clicks. true makes a GONE or INVISIBLE
	 * view visible and routes its clicks to onClick.
	 */
	private void setClickable(View view, boolean flag) {
		if (flag == false) {
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
			}
			view.setClickable(false);
		} else {
			if (view.getVisibility() == View.GONE
					|| view.getVisibility() == View.INVISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			view.setClickable(true);
			view.setOnClickListener(this);
		}
	}

	/**
	 * When the callback reports onUnable_MovieInfo, a confirm dialog is shown; onEnable opens
	 * NewInvitationActivity in a new task straight away and closes the popup.
	 */
	protected void goCreatePackage() {
		SystemDataUtil.getInstance().createPackage(this, new BackResult() {
			@Override
			public void onUnable_MovieInfo() {
				showGotoUpdaPackage();
			}

			@Override
			public void onEnable() {
				Intent dateIntent = new Intent(WJ.this,
						NewInvitationActivity.class);
				dateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(dateIntent);
				dismissPopuWindow();
			}
		});
	}

	/**
	 * Cancel does nothing; confirm leads to the same result as the onEnable path:
	 * NewInvitationActivity in a new task and the popup closed.
	 */
	private void showGotoUpdaPackage() {
		new AlertDialog.Builder(WJ.this)
				.setTitle("提示")
				.setMessage(getString(R.string.package_existing))
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent dateIntent = new Intent(
										WJ.this,
										NewInvitationActivity.class);
								dateIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(dateIntent);
								dismissPopuWindow();
							}
						}).show();
	}

	/**
	 * Handles the top-bar buttons and every popup item, since setClickable and the popup-wiring
	 * methods all register this activity as the click listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_Cancle:
			dismissPopuWindow();
			break;
		case R.id.btnFilter:
			showChosePop(v);
			break;
		case R.id.tv_NewInvitation:
			// 未登录时提示登陆
			if (!AuthorCheck.isNOlogin(this)) {
				showAddPop(v);
			}
		
			break;
		case R.id.message_add:
			// 未登录时提示登陆
			if (!AuthorCheck.isNOlogin(this)) {
				showAddMsgPop(v);
			}
			break;
		case R.id.menuyue:
			
			goCreatePackage();
			break;
		case R.id.menujia:
			AuthorCheck.isNOlogin(this);
			Intent addIntent = new Intent(this, AddContactActivity.class);
			addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(addIntent);
			dismissPopuWindow();
		
			break;
		case R.id.menusao:
			AuthorCheck.isNOlogin(this);
			Intent intentSao = new Intent(this, CustomCaptureActivity.class);
			intentSao.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentSao);
			dismissPopuWindow();
		
			break;

		case R.id.addFriend:
			Intent it = new Intent(CommUtils.getContext(),
					AddContactActivity.class);
			startActivity(it);
			dismissPopuWindow();
			break;
		case R.id.tv_inviteMale:
			// The filter items pass a sort code to fragment 0: tv_inviteMale 1, tv_inviteFemale 2,
			// tv_Male 3, tv_Female 4, tv_All 0. Fragment 0 must implement ISort.
			if (mFragment == null) {
				mFragment = FragmentFactory.getInstance().getFragment(0);
			}
			((ISort) mFragment).refreshsort(1);
			dismissPopuWindow();
			break;
		case R.id.tv_inviteFemale:
			if (mFragment == null) {
				mFragment = FragmentFactory.getInstance().getFragment(0);
			}
			((ISort) mFragment).refreshsort(2);
			dismissPopuWindow();
			break;
		case R.id.tv_Male:
			if (mFragment == null) {
				mFragment = FragmentFactory.getInstance().getFragment(0);
			}
			((ISort) mFragment).refreshsort(3);
			dismissPopuWindow();
			break;
		case R.id.tv_Female:
			if (mFragment == null) {
				mFragment = FragmentFactory.getInstance().getFragment(0);
			}
			((ISort) mFragment).refreshsort(4);
			dismissPopuWindow();
			break;
		case R.id.tv_All:
			if (mFragment == null) {
				mFragment = FragmentFactory.getInstance().getFragment(0);
			}
			ISort iSort = (ISort) mFragment;
			iSort.refreshsort(0);
			dismissPopuWindow();
			break;
		case R.id.tv_invCustom:
			ToastUtils.getInstance().showToast(HOPEWAIT);
			break;
		case R.id.group_chat:
			startActivity(new Intent(this, NewGroupActivity.class));
			dismissPopuWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the menu. A showing popup is dismissed while pw keeps its reference; otherwise a new
	 * 140x170 dp popup with the message-add layout drops below the button. The transparent
	 * background together with setOutsideTouchable lets a touch outside close it.
	 */
	private void showAddMsgPop(View v) {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		} else {
			int[] location = new int[2];
			View addView = View.inflate(CommUtils.getContext(),
					R.layout.pop_message_add, null);
			pw = new PopupWindow(addView, DensityUtil.dip2px(
					CommUtils.getContext(), 140), DensityUtil.dip2px(
					CommUtils.getContext(), 170));
			pw.setBackgroundDrawable(new ColorDrawable(0));
			v.getLocationInWindow(location);
			pw.setOutsideTouchable(true);
			pw.showAsDropDown(v);
			clickAddMsgPop(addView);
		}
	}

	private void clickAddMsgPop(View addView) {
		TextView group_chat = (TextView) addView.findViewById(R.id.group_chat);
		TextView addFriend = (TextView) addView.findViewById(R.id.addFriend);
		TextView menusao = (TextView) addView.findViewById(R.id.menusao);
		group_chat.setOnClickListener(this);
		addFriend.setOnClickListener(this);
		menusao.setOnClickListener(this);
	}

	/**
	 * The filter popup is sized to the full display and placed at bottom centre, using the filter
	 * button's window coordinates as offsets.
	 */
	private void showChosePop(View v) {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		} else {
			int[] location = new int[2];
			View dateView = View.inflate(CommUtils.getContext(),
					R.layout.main_nearby_choose, null);
			WindowManager windowManager = getWindowManager();
			pw = new PopupWindow(dateView,
					windowManager.getDefaultDisplay().getWidth(),
					windowManager.getDefaultDisplay().getHeight());
			pw.setBackgroundDrawable(new ColorDrawable(0));
			v.getLocationInWindow(location);
			pw.setOutsideTouchable(true);
			pw.showAtLocation(btnFilter, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, location[0],
					location[1]);
			clickChosePop(dateView);
		}
	}

	private void clickChosePop(View dateView) {
		TextView tv_inviteMale = (TextView) dateView
				.findViewById(R.id.tv_inviteMale);
		TextView tv_inviteFemale = (TextView) dateView
				.findViewById(R.id.tv_inviteFemale);
		TextView tv_Male = (TextView) dateView.findViewById(R.id.tv_Male);
		TextView tv_Female = (TextView) dateView.findViewById(R.id.tv_Female);
		TextView tv_All = (TextView) dateView.findViewById(R.id.tv_All);
		TextView tv_invCustom = (TextView) dateView
				.findViewById(R.id.tv_invCustom);
		TextView tv_Cancle = (TextView) dateView.findViewById(R.id.tv_Cancle);
		LinearLayout layout = (LinearLayout) dateView
				.findViewById(R.id.layoutFilter);
		tv_inviteMale.setOnClickListener(this);
		tv_inviteFemale.setOnClickListener(this);
		tv_Male.setOnClickListener(this);
		tv_Female.setOnClickListener(this);
		tv_All.setOnClickListener(this);
		tv_invCustom.setOnClickListener(this);
		tv_Cancle.setOnClickListener(this);
	}

	/**
	 * Same toggle as the message menu, but the popup is anchored under tv_NewInvitation and
	 * shifted 50 px right and 2 px down.
	 */
	private void showAddPop(View v) {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		} else {
			int[] location = new int[2];
			View addView = View.inflate(CommUtils.getContext(),
					R.layout.pop_date, null);
			pw = new PopupWindow(addView, DensityUtil.dip2px(
					CommUtils.getContext(), 140), DensityUtil.dip2px(
					CommUtils.getContext(), 170));

			pw.setBackgroundDrawable(new ColorDrawable(0));
			v.getLocationInWindow(location);
			pw.setOutsideTouchable(true);
			pw.showAsDropDown(tv_NewInvitation, 50, 2);
			clickAddPop(addView);
		}
	}

	private void clickAddPop(View addView) {
		TextView menuyue = (TextView) addView.findViewById(R.id.menuyue);
		TextView menujia = (TextView) addView.findViewById(R.id.menujia);
		TextView menusao = (TextView) addView.findViewById(R.id.menusao);
		menuyue.setOnClickListener(this);
		menujia.setOnClickListener(this);
		menusao.setOnClickListener(this);
	}

	/**
	 * Clears pw only when it was showing. A popup already dismissed by a toggle stays referenced
	 * until the next show replaces it.
	 */
	private void dismissPopuWindow() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
			pw = null;
		}
	}

	/**
	 * The popup is dismissed before the activity window goes away.
	 */
	@Override
	protected void onDestroy() {
		dismissPopuWindow();
		super.onDestroy();
	}

	/**
	 * Back first closes a showing popup; normal back handling runs only when none is showing.
	 */
	@Override
	public void onBackPressed() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
			pw = null;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 刷新ui
	 */
	private void refreshUI() {
		// Posts updateUnreadLabel to the UI thread; the FLUSH case and the chat event callbacks go
		// through here.
		runOnUiThread(new Runnable() {
			public void run() {
				// 刷新bottom bar消息未读数
				updateUnreadLabel();
			}
		});
	}


	// 账号被移除
	private boolean isCurrentAccountRemoved = false;

	/**
	 * 检查当前用户是否被删除
	 */
	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}
	/**
	 * Shows the chat unread count in the badge when it is positive and hides the badge with GONE
	 * otherwise; for example, a count of 4 sets "4" and makes it visible. updateUnreadAddressLable
	 * drives the same view for invites, so whichever runs last decides its state.
	 */
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			new_message.setText(String.valueOf(count));
		}
		int visibility = count > 0 ? View.VISIBLE : View.GONE;
		new_message.setVisibility(visibility);
	}
    /**
     * Builds a contact that carries the given name as its nickname and nothing else; onAddContact
     * uses it for each name.
     */
    public Contactbean setUserHead(String username){
    	Contactbean user=new Contactbean();
    	user.setNickname(username);
    	return user;
    }
	
	/**
	 * 获取未读消息数
	 * 
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		// Takes the SDK total and subtracts the unread counts of chat-room conversations, so rooms
		// do not inflate the badge; for example, 7 unread with 3 of them in rooms gives 4.
		int unReadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unReadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance()
				.getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount
						+ conversation.getUnreadMsgCount();
		}
		return unReadMsgCountTotal - chatroomUnreadMsgCount;
	}
	
	
	/**
	 * 
	 * @Title: checkSoftVersion
	 * @Description: 检测是否有新的版本
	 */
	public void checkSoftVersion() {
		// Sends a GET to check_version with client_version=5. On a success reply with a data
		// array, it reads the url and version of the first entry, clears the App new-version flag
		// and shows the upgrade prompt. Failures are only logged.
		ResponseHandlerInterface handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {
					String reString = new String(arg2);
					Logdeal.E(TAG, "WJ::checkSoftVersion---onSuccess-"
							+ reString);
					try {
						CJSONObject cjsonObject = new CJSONObject(reString);
						if (cjsonObject.isSuc()) {
							JSONArray datalist = cjsonObject.optJSONArray("data");
							if (datalist != null && datalist.length() >= 0) {
								App.isNewVersion = false;
								JSONObject infoObj = (JSONObject) datalist.get(0);
								mAppDownLoadPath = infoObj.optString("url");
								mVersionNumber = infoObj.optString("version");
								showNoticeDialog();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logdeal.E(TAG, "WJ.checkSoftVersion()::onFailure----" + arg0 +arg3 );
			}
		};
		AsyncHttpClient client = new AsyncHttpClient();
		// Turns off URL encoding, so the URL is sent exactly as built.
		client.setURLEncodingEnabled(false);
		String url = CommUtils.getContext().getResources()
				.getString(R.string.http_server_new)
				+ "check_version/?client_version=5";
		Logdeal.E(TAG, "WJ::checkSoftVersion----" + url);
		client.get(url, handler);
	}

	/**
	 * 
	 * @Title: showNoticeDialog
	 * @Description: 显示软件更新对话框
	 */
	public void showNoticeDialog() {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件升级");
		String message = "检测到软件有新的版本!是否升级?";
		builder.setMessage(message);

		// 更新
		builder.setPositiveButton("升级", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 显示下载对话框
						showDownloadDialog();
					}
				});
		// 稍后更新
		builder.setNegativeButton("稍后升级", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Download dialog, dismissed by the download thread when it ends. Its cancel button sets
	 * cancelUpdate, which stops the read loop after the current chunk.
	 */
	public Dialog mDownloadDialog;
	public boolean cancelUpdate = false;

	/**
	 * 
	 * @Title: showDownloadDialog
	 * @Description: 显示软件下载对话框
	 */
	public void showDownloadDialog() {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件下载");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						cancelUpdate = true;
					}
				});
		// The dialog is shown before the download starts, so mProgress is already set when the
		// first DOWNLOAD message arrives.
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// 下载文件
		downloadApk();
	}

	/**
	 * 
	 * @Title: downloadApk
	 * @Description: 下载apk
	 */
	public void downloadApk() {
		// Runs the downloader on the BackgroundExecutor thread so the network read stays off the
		// UI thread; results come back only through the handler.
		BackgroundExecutor.obtain().execute(new downLoadRunable());
	}

	/**
	 * 
	 * @Title: installApk
	 * @Description: 安装apk
	 */
	public void installApk() {
		// Rebuilds the same path the download thread wrote and returns quietly when that file is
		// absent.
		File apkfile = new File(mSavePath, "no1consultant_" + mVersionNumber
				+ ".apk");
		if (!apkfile.exists()) {
			return;
		}
		// An archive that fails the signature check is deleted and not offered for installation.
		if (!hasSameSignatures(apkfile)) {
			Logdeal.E(TAG, "WJ::installApk----package signature mismatch");
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(
				Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * True only when the archive parses, has at least one signature, declares this app's package
	 * name, and its signature array equals the installed package's, compared element by element in
	 * order. A failed lookup of the installed package gives false.
	 */
	private boolean hasSameSignatures(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Runs on the handler's thread. DOWNLOAD reads the shared progress field when the message is
	 * handled, so the bar shows the latest value at that moment rather than the value when the
	 * message was sent.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case DOWNLOAD:
			mProgress.setProgress(progress);
			break;
		case DOWNLOAD_FINISH:
			// 安装文件
			installApk();
			break;
		case FLUSH:
			String jsonstr = (String) msg.obj;
			Logdeal.E(TAG, "WJ::handleMessage----" + jsonstr);
			refreshUI();
			break;
		// Shows the toast and then the conflict dialog, which logs out of the chat SDK.
		case SHOW_CONFICT:
			Toast.makeText(CommUtils.getContext(),
					R.string.login_other_place, 3000).show();
			showConflictDialog();
			break;
		}
	}

	
	/**
	 * Written by the download thread and read in handleMessage.
	 */
	public int progress;

	/**
	 * Refreshes the badge and passes the message to the SDK notifier; any notifier exception is
	 * printed, so it cannot break the callback.
	 */
	@Override
	public void eventAddMessage(EMMessage event) {
		Logdeal.E("WJ",
				"WJ::eventAddMessage----" + event.getBody().toString());
		refreshUI();
		try {
			HXSDKHelper.getInstance().getNotifier().onNewMsg(event);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void eventConversationListChanged(EMMessage event) {
		refreshUI();
		try {
			HXSDKHelper.getInstance().getNotifier().onNewMsg(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void eventOfflineMessage(EMNotifierEvent event) {
		refreshUI();
	}

	/**
	 * Adds each name to the App contact map but saves to the database only names not already in
	 * the map; names already present have their map entry replaced by the nickname-only bean.
	 */
	@Override
	public void onAddContact(List<String> usernameList) {
		Logdeal.D(TAG, " WJ:: onAddContact" + usernameList.size());
		Map<String, Contactbean> localUsers = App.getInstance().getContactList();
		Map<String, Contactbean> toAddUsers = new HashMap<String, Contactbean>();
		for (String username : usernameList) {
			Contactbean user = setUserHead(username);
			if (!localUsers.containsKey(username)) {
				userDao.saveContact(user);
			}
			toAddUsers.put(username, user);
		}
		localUsers.putAll(toAddUsers);
	}

	/**
	 * Removes each name from the map, the contact table and the invite table. Then, on the UI
	 * thread, it shows a toast and closes an open chat whose partner was removed, and refreshes
	 * the badge.
	 */
	@Override
	public void onDelContact(final List<String> usernameList) {
		Logdeal.D(TAG, " WJ --> onDelContact" + usernameList.size());
		Map<String, Contactbean> localUsers = App.getInstance().getContactList();
		for (String username : usernameList) {
			localUsers.remove(username);
			userDao.deleteContact(username);
			inviteMessgeDao.deleteMessage(username);
		}

		runOnUiThread(new Runnable() {
			public void run() {
				String st10 = getResources().getString(R.string.have_you_removed);
				if (ChatActivity.activityInstance != null && usernameList
						.contains(ChatActivity.activityInstance.gettoChatHXuserId())) {
					Toast.makeText(WJ.this,
									ChatActivity.activityInstance.gettoChatHXuserId() + st10, Toast.LENGTH_LONG).show();
					ChatActivity.activityInstance.finish();
				}
				updateUnreadLabel();
			}
		});
		Logdeal.E(TAG, "WJ::onDelContact----" + "联系人 被删除"
				+ usernameList);
	}

	/**
	 * 联系人新加
	 * 
	 * @param username
	 * @param reason
	 */
	@Override
	public void onInvitedContact(String username, String reason) {
		// 保存未接受的申请与通知
		List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
		// Deletes earlier non-group invites from the same user, so only the newest request is
		// kept.
		for (InviteMessage inviteMessage : msgs) {
			if (inviteMessage.getGroupId() == null
					&& inviteMessage.getFrom().equals(username)) {
				inviteMessgeDao.deleteMessage(username);
			}
		}
		// 自己封装的javabean
		InviteMessage msg = new InviteMessage();
		msg.setFrom(username);
		msg.setTime(System.currentTimeMillis());
		msg.setReason(reason);
		Logdeal.E(TAG, "WJ::onInvitedContact----" + msg
				+ "username" + username + "---reason--" + reason);
		// 设置相应status
		msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
		notifyNewIviteMessage(msg);
		Logdeal.E(
				TAG,
				"WJ::onInvitedContact---联系人 接到邀请的消息，如果不处理(同意或拒绝)-"
						+ username);

	}

	/**
	 * 联系人同意好友请求
	 * 
	 * @param username
	 */
	@Override
	public void onAgreeContact(String username) {
		// If any stored invite record, group or not, comes from this user, nothing new is saved.
		List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
		for (InviteMessage inviteMessage : msgs) {
			if (inviteMessage.getFrom().equals(username)) {
				return;
			}
		}
		// 自己封装的javabean
		InviteMessage msg = new InviteMessage();
		msg.setFrom(username);
		msg.setTime(System.currentTimeMillis());
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
		notifyNewIviteMessage(msg);
		Logdeal.E(TAG, "WJ::onAgreeContact---联系人 同意好友请求-"
				+ username);

	}

	/**
	 * 联系人拒绝好友请求
	 * 
	 * @param username
	 */
	@Override
	public void onRefusedContact(String username) {
		Logdeal.E(TAG, "WJ::onRefusedContact---联系人  拒绝好友请求-"
				+ username);
	}

	@Override
	public void loninSuc() {
		Logdeal.D(TAG, "loninSuc !!!!!!!");
	}

	@Override
	public void loginOut() {
		Logdeal.D(TAG, "loginOut !!!!!!!");
		// Shows the logout toast through the handler instead of directly in this callback.
		mHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(CommUtils.getContext(),
								R.string.login_out, 3000).show();
					};
				});
	}

	/**
	 * 账号在别处登录
	 */
	@Override
	public void loginOtherPlace() {
		Logdeal.E(TAG, "WJ::loginOtherPlace---!!!!!-");
		mHandler.sendEmptyMessage(SHOW_CONFICT);
	}

	/**
	 * With a network present the problem is only logged; with no network a network-failure toast
	 * appears.
	 */
	@Override
	public void otherNetWork() {
		Logdeal.E(TAG,
				"WJ::otherNetWork----!!!!!!");
		// 网路异常
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (NetUtils.hasNetwork(CommUtils.getContext())) {
					Logdeal.E(
							"WJ",
							"WJ.otherNetWork()----环信网络连接异常!!!!!!!!!!!!!!!!!!!!!!!!!");
				} else {
					Toast.makeText(CommUtils.getContext(),
							R.string.network_fail, 3000).show();
				}

			};
		});

	}

	/**
	 * Builder kept across calls and set to null when OK is pressed, so the next conflict builds a
	 * fresh one.
	 */
	private android.app.AlertDialog.Builder conflictBuilder;

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		// Logs out of the chat SDK first, even when the activity is finishing and no dialog is
		// shown.
		EMChatManager.getInstance().logout();
		String st = getResources().getString(R.string.Logoff_notification);
		if (!WJ.this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new android.app.AlertDialog.Builder(
							WJ.this);
				conflictBuilder.setTitle(st);
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								conflictBuilder = null;
								finish();
								startActivity(new Intent(
										WJ.this,
										LoginActivity.class));

							}
						});
				// Not cancelable, so the user must press OK, which closes this screen and opens
				// login.
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
			} catch (Exception e) {
				EMLog.e(TAG, "---------color conflictBuilder error"
						+ e.getMessage());
			}

		}
	}

	/***
	 * 加群申请被同意
	 **/
	@Override
	public void onApplicationAccept(String groupId, String groupName,
			String accepter) {
		Logdeal.E("WJ",
				"WJ::onApplicationAccept-- 加群申请被同意--" + groupId
						+ groupName);

		// Builds a local incoming text message in the group with a random ID and saves it, so the
		// acceptance appears in that group conversation, then fires the new-message notification.
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.setChatType(EMMessage.ChatType.GroupChat);
		msg.setFrom(accepter);
		msg.setTo(groupId);
		msg.setMsgId(UUID.randomUUID().toString());
		msg.addBody(new TextMessageBody(accepter + "同意了你的群聊申请"));
		// 保存同意消息
		EMChatManager.getInstance().saveMessage(msg);
		// 提醒新消息
		EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
	}

	/***
	 * 加群申请被拒绝
	 **/
	@Override
	public void onApplicationDeclined(String groupId, String groupName,
			String decliner, String reason) {
		Logdeal.E("WJ",
				"WJ::onApplicationDeclined---加群申请被拒绝-" + groupId
						+ groupName + decliner);

	}

	/***
	 * 有用户申请加入群聊通过该接口收到加群申请
	 **/
	@Override
	public void onApplicationReceived(String groupId, String groupName,
			String applyer, String reason) {
		Logdeal.E("WJ",
				"WJ::onApplicationReceived--用户申请加入群聊，收到加群申请--" + groupId
						+ groupName + applyer);
		// 自己封装的javabean
		InviteMessage msg = new InviteMessage();
		// Stores the request as an invite record carrying the group ID and name with status
		// BEAPPLYED, through the same save-and-notify path as contact invites.
		msg.setFrom(applyer);
		msg.setTime(System.currentTimeMillis());
		msg.setGroupId(groupId);
		msg.setGroupName(groupName);
		msg.setReason(reason);
		Log.d("WJ", applyer + " 申请加入群聊：" + groupName);
		msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
		notifyNewIviteMessage(msg);
	}

	/**
	 * 群被解散
	 **/
	@Override
	public void onGroupDestroy(String groupId, String groupName) {
		Logdeal.E("WJ",
				"WJ::onGroupDestroy----提示用户群被解散" + groupId + groupName);
	}

	/**
	 * 当群被邀请者接受后会回调此接口，接下来群主需要处理是否同意准备 群主同意后，被邀请者才会成为群的正式成员
	 **/
	@Override
	public void onInvitationAccpted(String groupId, String inviter,
			String reason) {
		Logdeal.E("WJ",
				"WJ::onInvitationAccpted----" + inviter + "申请加入群加入"
						+ groupId);
	}

	/**
	 * 该方法会在邀请进群请求发出并被拒绝时回调
	 **/
	@Override
	public void onInvitationDeclined(String groupId, String invitee,
			String reason) {
		Logdeal.E("WJ",
				"WJ::onInvitationDeclined--群聊邀请被拒绝--" + groupId);

	}

	/***
	 * 通过这个接口你会收到进群邀请 ，同时伴随着可以选择是否同意进群的操作
	 **/
	@Override
	public void onInvitationReceived(String groupId, String groupName,
			String inviter, String reason) {
		Logdeal.E("WJ",
				"WJ::onInvitationReceived----收到加入群聊的邀请" + groupId
						+ groupName + inviter);
		// A notice is saved into the group's conversation only when that group already exists
		// locally; otherwise the invitation is only logged.
		boolean hasGroup = false;
		for (EMGroup group : GroupManagerProxy.getLocalAllGroup()) {
			if (group.getGroupId().equals(groupId)) {
				hasGroup = true;
				break;
			}
		}
		if (hasGroup) {
			EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			msg.setChatType(EMMessage.ChatType.GroupChat);
			msg.setFrom(inviter);
			msg.setTo(groupId);
			msg.setMsgId(UUID.randomUUID().toString());
			msg.addBody(new TextMessageBody(inviter + "邀请你加入了群聊"));
			// 保存邀请消息
			EMChatManager.getInstance().saveMessage(msg);
			// 提醒新消息
			EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
		}

	}

	/***
	 * 当你在群里被管理员踢出时，会收到此回调
	 **/
	@Override
	public void onUserRemoved(String groupId, String groupName) {
		Logdeal.E("WJ",
				"WJ::onUserRemoved---当前用户被管理员移除出群聊-"
						+ groupId + groupName);
	}

	/****************************** fragment **********************************/
	public void replace(BaseFragment f) {
		Logdeal.E(TAG, "WJ::replace----" + f + TAG + this);
		// Skipped when the fragment is already added. Otherwise the fragment replaces the
		// container content under its class-name tag, which checkMeFragment relies on, and the
		// transaction goes on the back stack.
		if (!f.isAdded()) {
			FragmentTransaction trranstion = fm.beginTransaction();
			trranstion.replace(R.id.layout_fragment, f, f.getClass().getName());
			trranstion.addToBackStack(null);
			// commitAllowingStateLoss lets the commit go through even after the activity state was
			// saved, at the cost of losing this change if that state is restored.
			trranstion.commitAllowingStateLoss();
			Logdeal.E(TAG, "WJ::replace--!f.isAdded()---" + f + this);
		}
	}

}
