/*
 * Shows two lists of star bars: joined bars loaded from StarDatabase (at most ItemCount rows) and
 * a server list fetched 20 at a time, by page and optional name search. A successful fetch
 * replaces the server list, writes each entry to the database on a background thread, then sends
 * DB_SAVE_OK so the joined list reloads. Database change callbacks (addData, udpateData, delData)
 * move entries between the two adapters by posting work to mHandler. mCurpage and mName are shared
 * state that decide the next request, changed by the search box, the search key and taps on
 * tvStarBarName.
 */
package com.rallavel.framework.starbar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.event.database.DatabaseHub;
import com.android.event.database.DatabaseListener;
import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.easemob.chat.EMChat;
import com.google.gson.Gson;
import com.rallavel.dating.R;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.huanxin.HuanxinSyncManager;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.thread.BackgroundExecutor;
import com.rallavel.group.bean.Starbean;
import com.rallavel.group.database.StarDatabase;
import com.rallavel.listview.SimpleListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 星吧明星显示列表
 */
public class StarbarActivity extends StarAddActivity implements
		View.OnClickListener,DatabaseListener {

	/**
	 * what value of the message sent once saveStarDatabase has written every record.
	 */
	private static final int DB_SAVE_OK = 201601301;
	private InputMethodManager inputMethodManager;
	private SimpleListView mListViewStarBar;
	private SimpleListView mListViewMyStarBar;
	/**
	 * Most joined bars shown here; reaching it also shows the load-more button.
	 */
	private static final int ItemCount = 3;
	protected static final String TAG = "StarbarActivity";

	private StarBarLocalAdapter mStarLocalAdapter;
	private StarBarAdapter mStarBarAdapter;

	private Button loadMoreTextView;
	private PopupWindow pw;
	private EditText query;
	private ImageButton goSearch;
	/**
	 * Ids of joined bars added to the local list; server entries whose id appears here are
	 * skipped.
	 */
	private ArrayList<String> mAddList = new ArrayList<String>();
	/**
	 * Page number sent to the server, starting at 1.
	 */
	private int mCurpage = 1;
	/**
	 * Search term sent as the name parameter, with all whitespace removed.
	 */
	private String mName = "";
	private String format_url;
	private TextView mAddtip;
	private TextView mAddTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starbar);
		// 键盘自动收起
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		initView();
		initLocalData();
		initData();
		// Registered under "starbar" to get addData/udpateData/delData; it is removed in finish() and onDestroy().
		DatabaseHub.getInstance().registsObserver("starbar",this);
		HuanxinSyncManager.getInstance().asyncFetchGroupsFromServer();
	}

	/**
	 * Reads the stored joined bars and fills the local list until it holds ItemCount rows.
	 * Example: with 5 stored beans the load-more button shows and the loop stops after the third
	 * row is in the adapter; with none, the add tip shows instead of the title.
	 */
	private void initLocalData() {
		StarDatabase starDb = new StarDatabase();
		List<Starbean> loadBean = starDb.getAddStarBean();
		Logdeal.D(TAG, "StarbarActivity::initLocalData----  "
				+ loadBean.size());
		if(loadBean.size() > 0){
			  if(loadBean.size() >= ItemCount)
		      {
			     loadMoreTextView.setVisibility(View.VISIBLE);
		      } 
		      mAddtip.setVisibility(View.GONE);
		      mAddTitle.setVisibility(View.VISIBLE);
		      mListViewMyStarBar.setVisibility(View.VISIBLE);
		      for(Starbean temp:loadBean){
		    	   mAddList.add(temp.getBar_huanxin_id());
		    	   Logdeal.E(TAG,"StarbarActivity::initLocalData----"+temp);
		    	   mStarLocalAdapter.addItem(temp);
		    	   mStarLocalAdapter.notifyDataSetChanged();
		    	   // The check uses the adapter's count rather than the loop index because addItem
		    	   // replaces rows that share an id, so a repeated id does not add a row.
		    	   if(mStarLocalAdapter.getCount() == ItemCount){
		    		   break;
		    	   }
		      }
		} else {
			Logdeal.D(TAG,"StarbarActivity::initLocalData----\u6700\u5f00\u59cb\u6570\u636e\u5e93\u6ca1\u6709\u6570\u636e");
			mAddtip.setVisibility(View.VISIBLE);
			mAddTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Sent from the background saver, so the joined list is rebuilt only after the new server
		// records are in the database.
		case DB_SAVE_OK:
			initLocalData();
			break;

		default:
			break;
		}
	}

	/**
	 * Requests page mCurpage of the server list filtered by mName and handles the reply. Only a
	 * reply whose JSON reports success via isSuc changes anything.
	 */
	private void initData() {

		ResponseHandlerInterface handler = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int state, Header[] head, byte[] body,
					Throwable e) {
				Logdeal.E(TAG, "StarbarActivity.initData()::onFailure----"
						+ state + e);
			}

			@Override
			public void onSuccess(int state, Header[] head, byte[] body) {
				if (body != null) {
					String result = new String(body);
					Logdeal.E(TAG,
							"StarbarActivity.initData()::onSuccess----"
									+ result);
					if (!result.isEmpty()) {
						try {
							CJSONObject jo = new CJSONObject(result);

							if (jo.isSuc()) {
								Gson gjon = new Gson();
								StarResult temp = gjon.fromJson(result,
										StarResult.class);
								List<StarServiceBean> data = temp.getData();
								// A non-empty page clears the server list before adding entries,
								// so each page replaces the previous one instead of extending it.
								if (data.size() > 0) {
									mStarBarAdapter.cleanAdatper();
									hideSoftKeyboard();
									saveStarDatabase(data);
									//添加值
									for (StarServiceBean bean : data) {
										// Bars the user already joined stay out of the server list
										// because they appear in the joined list.
										if (!mAddList.contains(bean.getBar_huanxin_id())) {
											Logdeal.E(TAG, "StarbarActivity.initData():onSuccess--addItem--"+bean.toString());
											mStarBarAdapter.addItem(bean);
											mStarBarAdapter.notifyDataSetChanged();
										}
									}
								} else {// data is empty
									// An empty page after page 1 with no search term starts over at
									// page 1. For example, tapping tvStarBarName past the last page
									// wraps back to the start. With a search term, only a toast is shown.
									if (mName==null || mName.equals("")) {
										// Stops the restart at page 1: otherwise an empty first
										// page would request page 1 again without end.
										if (mCurpage <= 1) {
											return;
										}
										mName = ""; 
										mCurpage = 1;
										initData();										
									}else{
										ToastUtils.showSafeToast(StarbarActivity.this, "\u641c\u7d22\u5b8c\u6bd5");
									}								
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		format_url = "starbar/?page=%s&name=%s&per_page=%s";
		// Example: mCurpage 2 and mName "abc" give "starbar/?page=2&name=abc&per_page=20" appended
		// to http_server_new. The name is percent-encoded here, and the client's own URL encoding
		// is turned off below so it is not encoded twice.
		String encodedName = mName;
		if (mName != null) {
			try {
				encodedName = URLEncoder.encode(mName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				encodedName = mName;
			}
		}
		String url = getString(R.string.http_server_new)
				+ String.format(format_url, mCurpage, encodedName, "20");
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);// 中文地址URL编码
		Logdeal.E(TAG, "StarbarActivity::initData----" + url);
		client.get(url, handler);
	}

	/**
	 * Stores each server entry on the BackgroundExecutor thread. An entry whose id is already
	 * stored gets its fields refreshed and keeps its stored isAdd value; a new entry is saved with
	 * isAdd 0. The message at the end triggers the reload of the joined list.
	 */
	protected void saveStarDatabase(final List<StarServiceBean> data) {
		
		BackgroundExecutor.obtain().execute(new Runnable() {
			
			@Override
			public void run() {
				Logdeal.D(TAG, "saveStarDatabase "+data.size());
				for(StarServiceBean bean:data){
					StarDatabase starDb = new StarDatabase();
				    Starbean starBean = (Starbean) starDb.getStarBean(bean.getBar_huanxin_id());
				    if(starBean != null){
				    	Logdeal.D(TAG, "saveStarDatabase  !!!!!!!!!!!!!"+starBean+" "+bean.getBar_huanxin_id());
				    	starBean.setBar_huanxin_id(bean.getBar_huanxin_id());
				    	starBean.setDescription(bean.getDescription());
				    	starBean.setIcon(bean.getIcon());
				    	starBean.setName(bean.getName());
				    	starBean.setMaxuser(bean.getMaxuser());
				    	starBean.setUser_count(bean.getUser_count());
				    	starDb.updateBean(starBean);
				    }else{
				    	Logdeal.D(TAG, "saveStarDatabase  ######### ");
				    	Starbean saveTemp = new Starbean();
				    	saveTemp.setBar_huanxin_id(bean.getBar_huanxin_id());
				    	saveTemp.setDescription(bean.getDescription());
				    	saveTemp.setIcon(bean.getIcon());
				    	saveTemp.setIsAdd(0);
				    	saveTemp.setName(bean.getName());
				    	saveTemp.setMaxuser(bean.getMaxuser());
				    	saveTemp.setUser_count(bean.getUser_count());
				    	starDb.saveBean(saveTemp);
				    }
				    
				}
				
				mHandler.sendEmptyMessage(DB_SAVE_OK);
			}
		});
	}

	public void initView() {
		// 绑定查询案
		query = (EditText) findViewById(R.id.query);
		String strSearch = getResources().getString(R.string.search);
		query.setHint(strSearch);
		goSearch = (ImageButton) findViewById(R.id.search_go);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Typing only updates mName, e.g. "a b" becomes "ab"; the request is sent from the
				// search key or the button. Emptying the field resets mName and reloads at once.
				if (s.length() > 0) {// 搜索框有内容则显示搜索按钮
					mName = s != null ? s.toString().replaceAll("\\s", "") : ""; 
					goSearch.setVisibility(View.VISIBLE);					
				} else {// 搜索框无内容则隐藏搜索按钮
					mName = "";
					goSearch.setVisibility(View.INVISIBLE);				
					hideSoftKeyboard();
					initData();					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftKeyboard(); //隐藏键盘
					// A new search starts again at page 1.
					mCurpage = 1;
					initData();																														
					return true;
				}
				return false;
			}
		});

		goSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is only visible while the field has text, so clearing it runs the
				// empty-text branch above, which sets mName to "" before the check that follows.
				query.getText().clear();// 清除搜索框中文字
				if (mName!=null && mName.equals("")) {					
					goSearch.setClickable(false);
				} else {
					goSearch.setClickable(true);
				}
				hideSoftKeyboard(); // 收起键盘
				initData();
			}
		});
		mListViewStarBar = (SimpleListView) findViewById(R.id.listViewStarBar);
		mStarBarAdapter = new StarBarAdapter(this, new ArrayList<StarServiceBean>());
		mListViewStarBar.setAdapter(mStarBarAdapter);
		mListViewStarBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logdeal.D(TAG, "initView initView onClick ");
				StarServiceBean item = (StarServiceBean) mStarBarAdapter
						.getItem(position);
				// The detail screen takes a Starbean, so the server entry is copied into one
				// marked isAdd 0 (not joined).
				Starbean starbean = new Starbean();
				starbean.setBar_huanxin_id(item.getBar_huanxin_id());
				starbean.setDescription(item.getDescription());
				starbean.setIcon(item.getIcon());
				starbean.setIsAdd(0);
				starbean.setMaxuser(item.getMaxuser());
				starbean.setName(item.getName());
				starbean.setUser_count(item.getUser_count());
				Intent intent = StarBarDetailActivity.getIntent(starbean);
				startActivity(intent);
			}
		
		});
		// The add button in a server row hands its entry to onAddClick, which joins that bar
		// through doAddGroup.
		mStarBarAdapter.registsAddStarBarListener(new StarBarAdapter.AddStarBarListener() {
			@Override
			public void onClick(StarServiceBean view) {
				Logdeal.D(TAG, "initView registsAddStarBarListener onClick ");
				onAddClick(view);
			}
		});

		findViewById(R.id.tvStarBarName).setOnClickListener(this);
		this.mAddtip = (TextView) findViewById(R.id.add_tip);
		this.mAddTitle = (TextView) findViewById(R.id.add_title);
		this.loadMoreTextView = (Button) findViewById(R.id.loadMoreClick);
		this.mListViewMyStarBar = (SimpleListView) findViewById(R.id.listViewMyStarBar);
		mStarLocalAdapter = new StarBarLocalAdapter(new ArrayList<Starbean>(), this);	
		this.mListViewMyStarBar.setAdapter(mStarLocalAdapter);
		this.mListViewMyStarBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a joined bar opens its group chat by bar id.
				Starbean item = (Starbean) mStarLocalAdapter.getItem(position);
				startChar(item.getBar_huanxin_id());						
			}
		});
		
	}

	protected void onAddClick(StarServiceBean view) {
		doAddGroup(null, view.getBar_huanxin_id(),this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Moves to the next page; an empty page past the last one wraps back to page 1 through
		// initData's empty-result branch.
		case R.id.tvStarBarName:
			mCurpage++;
			initData();
			break;
		}
	}

	/**
	 * Opens MyStarBarActivity; this screen lists at most ItemCount joined bars.
	 */
	public void loadMoreClick(View view) {
		startActivity(new Intent(this, MyStarBarActivity.class));
	}

	private void onRandomStar() {
	}

	@Override
	protected void onDestroy() {
		DatabaseHub.getInstance().unregistsOberver("starbar",this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// A showing popup takes the back press first; only when none is showing does the activity
		// handle it.
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
			pw = null;
		} else
			super.onBackPressed();
	}

	@Override
	public void addData(Object object) {
		Logdeal.D(TAG, " addData ");
		final Starbean tmp = (Starbean) object;
		mHandler.post(new Runnable() {
			public void run() {
				if (tmp.getIsAdd().equals("1") && tmp.getBar_huanxin_id() != null) {
					mStarLocalAdapter.addItem(tmp);
					mStarLocalAdapter.notifyDataSetChanged();
					//删除已加入的星吧
					mStarBarAdapter.delGroupId(tmp.getBar_huanxin_id());
					mStarBarAdapter.notifyDataSetChanged();
				}
			}
		});
		
	}

	@Override
	public void udpateData(Object object) {
		final Starbean tmp = (Starbean) object;
		Logdeal.D(TAG, " udpateData "+tmp.getBar_huanxin_id()+" "+tmp.getName()+" ");
		mHandler.post(new Runnable() {
			public void run() {
				if ("1".equals(String.valueOf(tmp.getIsAdd()))
						&& !tmp.getBar_huanxin_id().isEmpty()) {
					Logdeal.D(TAG, " udpateData !!!!!"+mStarLocalAdapter.getCount());
					mStarLocalAdapter.addItem(tmp);
					mStarLocalAdapter.notifyDataSetChanged();
					Logdeal.D(TAG, " udpateData !!!!!"+mStarLocalAdapter.getCount());
					mStarBarAdapter.delGroupId(tmp.getBar_huanxin_id());
					mStarBarAdapter.notifyDataSetChanged();
				} else if (tmp.getIsAdd().equals("0") && tmp.getBar_huanxin_id() != null) {
					StarServiceBean tmpServiceBean = new StarServiceBean();
					tmpServiceBean.setBar_huanxin_id(tmp.getBar_huanxin_id());
					tmpServiceBean.setDescription(tmp.getDescription());
					tmpServiceBean.setIcon(tmp.getIcon());
					tmpServiceBean.setMaxuser(tmp.getMaxuser());
					tmpServiceBean.setName(tmp.getName());
					tmpServiceBean.setUser_count(tmp.getUser_count());
					mStarBarAdapter.addItem(tmpServiceBean);
					mStarBarAdapter.notifyDataSetChanged();
				}
			}
		});
		
	}

	@Override
	public void delData(Object object) {
		final Starbean tmp = (Starbean) object;
		Logdeal.D(TAG, "StarbarActivity::delData---\u5f53\u6570\u636e\u5e93\u5220\u9664\u540eui\u76f8\u5e94\u4e8b\u4ef6-"+tmp);
		mHandler.post(new Runnable() {
			public void run() {
				if ("1".equals(String.valueOf(tmp.getIsAdd()))
						&& !tmp.getBar_huanxin_id().isEmpty()) {
					Logdeal.D(TAG, " delData !!!!!"+mStarLocalAdapter.getCount());
					mStarLocalAdapter.delItem(tmp);
					mStarLocalAdapter.notifyDataSetChanged();
				} 
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
		DatabaseHub.getInstance().unregistsOberver("starbar",this);
	}
	
	/**
	 * Opens the group chat only once EMChat reports a login, passing chatType 2 and the bar id as
	 * groupId; otherwise a login prompt is shown.
	 */
	protected void startChar(final String groupId) {
		Logdeal.D("StarbarActivity", "onCreate loading startChar -->  "+EMChat.getInstance().isLoggedIn());
		if (EMChat.getInstance().isLoggedIn()) {
			Intent calorieIntent = new Intent(this,
					ChatActivity.class);
			calorieIntent.putExtra("chatType", 2);
			calorieIntent.putExtra("groupId", groupId);
			startActivity(calorieIntent);
		} else {
			// 如果环信没加载完成时去做操作，会导致EMGroupManager等类实例化错误，所以需要判断登录成功后再做其他操作
			showToast(R.string.login_first);
		}
	}
}
