/*
 * Shows a feed of dating-show posts split into three tabs (latest, today, history), swapping a
 * fragment into one container whenever a radio button is checked. Each tab keeps its own page
 * counter and "load more" flag. OnLoadingMore sends a request through initData for the latest tab
 * or http_type for the other two; the parsed DatingShowBean items then go to the shared adapter.
 * Results from a detail screen arrive in onActivityResult and are passed to the matching tab
 * fragment. The static YueshaiActivity.IS_UPDATE flag makes the latest fragment refresh on resume
 * or when that tab is chosen.
 */
package com.rallavel.dating;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.rallavel.bean.DatingShowBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.activity.BaseFragActivity;
import com.rallavel.dating.adapter.DatingShowAdapter_New;
import com.rallavel.dating.fragment.FragmentFactory;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.DtsComment;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.interfaces.RefreshDatingShow;
import com.rallavel.listview.OnRefreshListener;
import com.rallavel.listview.RefreshListView;
import com.rallavel.utils.HttpGetHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatingShowActivity extends BaseFragActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnRefreshListener {

	protected static final int DATINGSHOW_DATA_OK = 0;

	/**
	 * Index of the checked tab: 0 latest, 1 today, 2 history. It is static, so onResume reads the
	 * value left by the last onCheckedChanged or initView.
	 */
	public static int rgb_num = 0;

	/**
	 * Filled from the result intent in onActivityResult; missing extras give -1 or false.
	 */
	private int mid;
	private int mpl_num;
	private boolean Is_Delete;
	private boolean is_delete_pl;

	/**
	 * fragment is fetched lazily from factory id 12 and cast to RefreshDatingShow; ff holds the
	 * fragment that receives result updates.
	 */
	private Fragment fragment,ff;
	private FragmentManager fm;

	private ViewFlipper vfDatingShow;

	private RadioGroup rgb_Rank;
	private ArrayList<DatingShowBean> list_allshow;
	private ArrayList<DatingShowBean> list_todayshow;
	private ArrayList<DatingShowBean> list_historyshow;
	private DatingShowAdapter_New adp;
	private RadioButton btnZui;
	
	private RefreshListView listViewDatingShow;
	/**
	 * list_more collects every latest page since the last page-1 load; list_more_2 holds only the
	 * newest today/history page before it is appended to its tab list.
	 */
	private ArrayList<DatingShowBean> list_more;
    private ArrayList<DatingShowBean> list_more_2;
	
	private int num = 1;             // 默认为最新分页页数
	private int num_2 = 1;           // 今日分页页数
	private int num_3 = 1;           // 历史分页页数
	/**
	 * Copied from the tab's counter at the start of http_type; a value of 1 means the page
	 * parameter is left off the URL.
	 */
	private int num_type = 1;        // 接口需要的page
	
	/**
	 * Chooses which tab OnLoadingMore pages (1 latest, 2 today, 3 history) and is also passed to
	 * http_type as its tab index.
	 */
	private int type = 1;                  // 默认为最新的type
	/**
	 * Each flag turns false once that tab receives a page with fewer than 10 items.
	 */
	private boolean LOADMORE = true;       // 最新
	private boolean LOADMORE2 = true;      // 今日
	private boolean LOADMORE3 = true;      // 历史

	
	/**
	 * Read once when the activity is constructed, so these copies are used for every request this
	 * instance makes.
	 */
	private String user_id = SharePerefData.getInstance().getUser_id();
	private String token = SharePerefData.getInstance().getToken();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datingshow);
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the latest tab the fragment is refreshed here and the flag is cleared. On another
		// tab, checking btnZui fires onCheckedChanged, whose latest branch does the refresh and
		// clears the flag.
		if(YueshaiActivity.IS_UPDATE){
			if(rgb_num == 0){
				if(YueshaiActivity.IS_UPDATE){
	ToastUtils.getInstance().showToast("麻痹的阿,!");
	Log.e("进入了来", "into_1");
	if(fragment==null){
		fragment = FragmentFactory.getInstance().getFragment(12);
	}
	// Throws ClassCastException unless factory fragment 12 implements RefreshDatingShow.
	RefreshDatingShow rf = (RefreshDatingShow)fragment;
	rf.refresh_dts();
	YueshaiActivity.IS_UPDATE = false;
				}
			}else{
				rgb_Rank.check(R.id.btnZui);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag on pause drops any update raised before this screen left the
		// foreground, so onResume reacts only to updates made while it was paused.
		if(YueshaiActivity.IS_UPDATE){
			YueshaiActivity.IS_UPDATE = false;
		}
	}
	
	public void replace(Fragment f){
		// Skipping fragments that are already added avoids adding the same instance twice.
		// commitAllowingStateLoss does not throw after the state has been saved, but the change
		// may be lost on restore.
		if(!f.isAdded()){
			FragmentTransaction beginTransaction = fm.beginTransaction();
			beginTransaction.replace(R.id.linear_datingshow_5, f, f.getClass().getName());
			beginTransaction.commitAllowingStateLoss();
		}
	}
	
	public void changeItemdata(){
	
	}

	/*
	 * 网络请求,联网获取数据
	 */
	@SuppressLint("NewApi")
	private void initData(int page) {
		String url;
		
     	// Page 1 omits the page parameter and clears list_more so the latest list starts over.
     	// Later pages use num rather than the argument, which matches because OnLoadingMore passes
     	// num. Trace: num=1 gives no page parameter; a full 10-item reply sets num=2; the next
     	// call adds "&page=2".
     	if(page == 1){
    	   url = CommUtils.getContext().getResources().getString(R.string.datingShowDetail)
    			+ "?user_id=" + user_id + "&token=" + token;
    	   list_more.clear();
     	}else{
    	   url = CommUtils.getContext().getResources().getString(R.string.datingShowDetail)
   				+ "?user_id=" + user_id + "&token=" + token+"&page="+num;
     	}
		
		HttpGetHelper http = new HttpGetHelper();
		http.setCallback(new HttpCallback() {
			@Override
			public void handleData(String str) {
				try {
					JSONObject json = new JSONObject(str);
					// Only code 1000 counts as success; other codes leave the lists and footer
					// untouched.
					if (json.getInt("code") == 1000) {
						ArrayList<DatingShowBean> page_list = new ArrayList<DatingShowBean>();
						JSONArray arr = json.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							DatingShowBean bean = new DatingShowBean();
							bean.setId(arr.getJSONObject(i).optInt("id"));
							bean.setTitle(arr.getJSONObject(i).optString(
									"title"));
							bean.setPhoto(arr.getJSONObject(i).optString(
									"photo"));
							bean.setCreated(arr.getJSONObject(i).optString(
									"created"));
							bean.setContent(arr.getJSONObject(i).optString(
									"content"));
							// getString throws JSONException if "user" is missing, and that sends
							// the whole page to the catch block.
							bean.setUser(new Gson().fromJson(
									arr.getJSONObject(i).getString("user"),
									UserInfoBean.class));
							bean.setComment_count(arr.getJSONObject(i)
									.optInt("comment_count"));
							bean.setLike_count(arr.getJSONObject(i).optInt(
									"like_count"));
							bean.setLiked(arr.getJSONObject(i).optInt("liked"));
							page_list.add(bean);
						}
						// A page holds at most 10 items, so a shorter page is the last one.
						// Example: 7 items sets LOADMORE false and leaves num unchanged.
						if(arr.length() < 10){
							LOADMORE = false;                    // 最新
						}else{
							num++;
						}
						
						list_more.addAll(page_list);
						listViewDatingShow.hideFootView();
						// list_allshow is rebuilt from the cumulative list_more, so the adapter
						// always sees every latest page loaded so far.
						list_allshow.clear();
						list_allshow.addAll(list_more);
						adp.setmList(list_allshow);
						adp.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listViewDatingShow != null) {
						listViewDatingShow.hideFootView();
					}
					ToastUtils.getInstance().showToast("数据加载失败");
				}
			}
		});
		http.execute(url);
	}
	
	/*
	 * 根据今日,历史做数据请求
	 */
	public void http_type(final int page,final ArrayList<DatingShowBean> list,final String type) {
		
		switch(page){
		case 1:
			num_type = num;
			break;
		case 2:
			num_type = num_2;
			break;
		case 3:
			num_type = num_3;
			break;
		}
		String url;
		
		if(num_type == 1){
			url = CommUtils.getContext().getResources().getString(R.string.datingShowType)
					+ "?user_id=" + user_id + "&token=" + token + "&type=" + type;
		}else{
			url = CommUtils.getContext().getResources().getString(R.string.datingShowType)
					+ "?user_id=" + user_id + "&token=" + token + "&type=" + type+"&page="+num_type;
		}

		HttpGetHelper http = new HttpGetHelper();
		http.setCallback(new HttpCallback() {
			@Override
			public void handleData(String str) {

				try {

					JSONObject json = new JSONObject(str);

					if (json.getInt("code") == 1000) {
						// The shared buffer is cleared for each reply, so only this page's items
						// are appended to list.
						list_more_2.clear();
						JSONArray arr = json.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							DatingShowBean bean = new DatingShowBean();
							bean.setId(arr.getJSONObject(i).optInt("id"));
							bean.setTitle(arr.getJSONObject(i).optString(
									"title"));
							bean.setPhoto(arr.getJSONObject(i).optString(
									"photo"));
							bean.setCreated(arr.getJSONObject(i).optString(
									"created"));
							bean.setContent(arr.getJSONObject(i).optString(
									"content"));
							bean.setUser(new Gson().fromJson(
									arr.getJSONObject(i).getString("user"),
									UserInfoBean.class));
							bean.setComment_count(arr.getJSONObject(i)
									.optInt("comment_count"));
							bean.setLike_count(arr.getJSONObject(i).optInt(
									"like_count"));
							bean.setLiked(arr.getJSONObject(i).optInt("liked"));
							list_more_2.add(bean);
						}
						if(arr.length() < 10){
							// Tab index 2 clears LOADMORE2; every other index clears LOADMORE3.
							if(page == 2){
								LOADMORE2 = false;                   // 今日
							}else{
								LOADMORE3 = false;                   // 历史
							}
						}else{
							
							switch(page){
							case 1:
								num++;                           //最新对应的num;
								break;
							case 2:
								num_2++;                         // 今日对应的num_2
								break;
							case 3:
								num_3++;                         // 历史对应的num_3
								break;
							}
						}
						
						listViewDatingShow.hideFootView();
						// The new page is appended to the caller's list, and the adapter is
						// pointed at that list, so the adapter switches lists when the tab
						// changes.
						list.addAll(list_more_2);
						adp.setmList(list);
						adp.notifyDataSetChanged();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listViewDatingShow != null) {
						listViewDatingShow.hideFootView();
					}
					ToastUtils.getInstance().showToast("数据加载失败");
				}
			}
		});
		http.execute(url);
	}

	/**
	 * Must run before any load, because the lists, the adapter and the fragment manager used by
	 * replace are created here. It starts on the latest tab.
	 */
	public void initView() {
		fm = getSupportFragmentManager();
		list_allshow = new ArrayList<DatingShowBean>();
		list_todayshow = new ArrayList<DatingShowBean>();
		list_historyshow = new ArrayList<DatingShowBean>();
		
		list_more = new ArrayList<DatingShowBean>();
		list_more_2 = new ArrayList<DatingShowBean>();
		
		adp = new DatingShowAdapter_New(list_allshow, CommUtils.getContext());
		
		
		vfDatingShow = (ViewFlipper) findViewById(R.id.viewFlipperDatingShow);
		rgb_Rank = (RadioGroup) findViewById(R.id.rgb_Rank);
		rgb_Rank.setOnCheckedChangeListener(this);
		rgb_num = 0;
		replace(FragmentFactory.getInstance().getFragment(12));
		
		findViewById(R.id.btnBackDatingShowList).setOnClickListener(this);
		findViewById(R.id.btnBackDatingShow).setOnClickListener(this);
		findViewById(R.id.Yueshai).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackDatingShowList: // 返回按钮
			finish();
			break;
		case R.id.Yueshai:
			// 跳转到约晒页面
			Intent intent = new Intent(DatingShowActivity.this,YueshaiActivity.class);
			startActivity(intent);
			break;
		case R.id.btnBackDatingShow: // 切换viewFlipper
			// Advances the flipper to its next child using the push_right_in entry animation.
			vfDatingShow.setInAnimation(DatingShowActivity.this, R.anim.push_right_in);
			vfDatingShow.showNext();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.btnZui: // 最新
			rgb_num=0;
			type = 1;
			// A pending update refreshes the latest fragment before it is swapped back in.
			if(YueshaiActivity.IS_UPDATE){
				if(fragment==null){
					fragment = FragmentFactory.getInstance().getFragment(12);
				}
				RefreshDatingShow rf = (RefreshDatingShow)fragment;
				rf.refresh_dts();
				YueshaiActivity.IS_UPDATE = false;
			}
			replace(FragmentFactory.getInstance().getFragment(12));
			break;
		case R.id.btnJin: // 今日
			rgb_num=1;
			type = 2;
			replace(FragmentFactory.getInstance().getFragment(10));
			break;
		case R.id.btnLi: // 历史
			rgb_num=2;
			type = 3;
			replace(FragmentFactory.getInstance().getFragment(11));
			break;
		}
	}

	@Override
	public void OnDownPullRefresh() {
		listViewDatingShow.hideHeaderView();
	}

	@Override
	public void OnLoadingMore() {
		// Called when the list asks for more rows; type picks the tab, and an exhausted tab only
		// shows the "no more data" toast and hides the footer.
		switch(type){
		case 1:
			if(LOADMORE){
				initData(num);
			}else{
				ToastUtils.getInstance().showToast("没有更多数据了");
				listViewDatingShow.hideFootView();
			}
			break;
		case 2:
			if(LOADMORE2){
				http_type(type,list_todayshow,"today");
			}else{
				ToastUtils.getInstance().showToast("没有更多数据了");
				listViewDatingShow.hideFootView();
			}
			break;
		case 3:
			if(LOADMORE3){
				http_type(type, list_historyshow, "history");
			}else{
				ToastUtils.getInstance().showToast("没有更多数据了");
				listViewDatingShow.hideFootView();
			}
			break;
		}
	}
    
	/*
	 * 监听返回时回传的数据,resultCode为0--》最新,为1--》今日,为2--》历史
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode picks the tab fragment: 0 gives id 12, 1 gives id 10, 2 gives id 11. When
		// is_delete_pl is true, comments_count replaces PL_num as the count passed on.
		if (data != null) {
			switch (resultCode) {
			case 0:
				mid = data.getIntExtra("data_item", -1);
				mpl_num = data.getIntExtra("PL_num", -1);
				Is_Delete = data.getBooleanExtra("Is_Delete", false);
				is_delete_pl = data.getBooleanExtra("is_delete_pl", false);
				if(is_delete_pl){
					mpl_num = data.getIntExtra("comments_count", -1);
				}
				ff = FragmentFactory.getInstance().getFragment(12);
				refresh_fragment(ff, mid, mpl_num, Is_Delete);
				break;
			case 1:
				mid = data.getIntExtra("data_item", -1);
				mpl_num = data.getIntExtra("PL_num", -1);
				Is_Delete = data.getBooleanExtra("Is_Delete", false);
				is_delete_pl = data.getBooleanExtra("is_delete_pl", false);
				if(is_delete_pl){
					mpl_num = data.getIntExtra("comments_count", -1);
				}
				ff = FragmentFactory.getInstance().getFragment(10);
				refresh_fragment(ff, mid, mpl_num, Is_Delete);
				break;
			case 2:
				mid = data.getIntExtra("data_item", -1);
				mpl_num = data.getIntExtra("PL_num", -1);
				Is_Delete = data.getBooleanExtra("Is_Delete", false);
				is_delete_pl = data.getBooleanExtra("is_delete_pl", false);
				if(is_delete_pl){
					mpl_num = data.getIntExtra("comments_count", -1);
				}
				ff = FragmentFactory.getInstance().getFragment(11);
				refresh_fragment(ff, mid, mpl_num, Is_Delete);
				break;
			}
		}
	}
	

	public void refresh_fragment(Fragment f,int id,int pl_num,boolean is_sc){
		// Throws ClassCastException unless f implements DtsComment.
		DtsComment dc = (DtsComment) f;
		// A deletion wins when the id is valid; otherwise a comment-count update needs both values
		// to be at least 0. Example: id=5, pl_num=-1 and is_sc false does nothing.
		if (is_sc && id > -1) {
			dc.refdelete(id);
		} else if (id > -1 && pl_num > -1) {
			dc.refComment(id,pl_num);
		}
	}
}
