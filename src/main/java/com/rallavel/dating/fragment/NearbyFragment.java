/*
 * Shows nearby users as a paged list in a ReFlashListView, fetched by HTTP GET. initView inflates
 * once and loads page 1. Pull-down reloads page 1, pull-up asks for the next page, and refreshsort
 * switches the gender/invitation filter before reloading. loadNearbyData is gated by isLoading and
 * by a per-URL HttpClientStatus flag; the response handler clears both, stops the list's header
 * and footer indicators, and parses replies that have a "data" array into the adapter. On page 1
 * the adapter is cleared first; on later pages rows are appended. onResume reloads page 1 when the
 * first row no longer matches the current user.
 */
package com.rallavel.dating.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.google.gson.Gson;
import com.rallavel.bean.InvitationBean;
import com.rallavel.bean.InvitationListBean;
import com.rallavel.dating.R;
import com.rallavel.dating.adapter.NearbyAdapter_New;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.dating.view.ILoadListener;
import com.rallavel.dating.view.IReflashListener;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.application.App;
import com.rallavel.framework.http.HttpClientStatus;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.interfaces.ISort;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;

public class NearbyFragment extends BaseFragment implements ISort{
	private static final String TAG=NearbyFragment.class.getSimpleName();
	private View mRoot;
	private ReFlashListView listViewNearby;		//显示邻近的人的布局
	private TextView textViewRes;				//显示返回状况		
	/**
	 * 判断什么筛选
	 */
	private static final int SEARCH_FLAG_ALL = 0;
	/**
	 * Filter codes read by getUrl: MAN and WOMAN add nearby_gender 1 or 0 with
	 * has_invitation=true, and the *_ALL variants add only the gender.
	 */
	public static final int SEARCH_FLAG_MAN=1;
	private static final int SEARCH_FLAG_WOMAN=2;
	private static final int SEARCH_FLAG_MAN_ALL=3;
	private static final int SEARCH_FLAG_WOMAN_ALL=4;
	/**
	 * Last chosen filter, reused by pull-down refresh, pull-up load and onResume.
	 */
	int mSearchFlag=SEARCH_FLAG_ALL;

	/**
	 * Only initial values; getUrl overwrites both from App before every request.
	 */
	private double mLongitude=115;			//经纬度
	private double mlatitude=90;

	private ProgressDialog dialog;
	InvitationListBean invitationListBean;
	

	private NearbyAdapter_New nearbyAdapter;

	/**
	 * Placeholders are longitude, latitude and page; doubles render through %s as, e.g.,
	 * "longitude=115.0&latitude=90.0&page=1".
	 */
	private String url_format="user/new_nearby/?longitude=%s&latitude=%s&page=%s";

	/**
	 * 1-based number of the page most recently requested.
	 */
	private int mCurPage;

	
	protected static final int SUC = 1000;
	
	/**
	 * 邻近人的数据	
	 */
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// 复用已有视图，先从原父布局中移除
		if (mRoot != null && "NearbyFragment".equals(mRoot.getTag())) {
			Logdeal.D(TAG, " initView  !!! mRoot= "+mRoot+" "+mRoot.getTag());
			ViewGroup self = (ViewGroup) mRoot.getParent();
			if(self != null) {
				// Detaches the cached view so the host can attach it again.
				self.removeAllViews();
			}
			return mRoot;
		}
		mRoot = inflater.inflate(R.layout.main_nearby, null);
		mRoot.setTag("NearbyFragment");
		textViewRes=(TextView) mRoot.findViewById(R.id.textView1_selectRes); 
		listViewNearby= (ReFlashListView) mRoot.findViewById(R.id.listViewNearby);	
		addListener();
		loadNearbyData(mSearchFlag,false);
		return mRoot;
	}
	
	//增加监听
	private void addListener() {
		nearbyAdapter =new NearbyAdapter_New(new ArrayList<InvitationBean>(), getActivity());
		listViewNearby.setAdapter(nearbyAdapter);
		listViewNearby.setOnItemClickListener(nearbyAdapter);
		// Pull-down ends any footer loading state and reloads from page 1.
		listViewNearby.setInterface(new IReflashListener() {
			@Override
			public void onReflash() {
				Logdeal.D("NearbyFragment -> addListener-> onReflash head");
				listViewNearby.loadComplete();
				loadNearbyData(mSearchFlag,false);
			}
		});
		// Pull-up ends any header refresh state and requests the next page.
		listViewNearby.setInterfaceload(new ILoadListener() {
			
			@Override
			public void onLoad() {
				Logdeal.D(TAG,"NearbyFragment -> addListener-> onReflash foot");
				listViewNearby.reflashComplete();
				loadNearbyData(mSearchFlag,true);
			}
		});
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Runs only when a user is logged in and the adapter holds a first row.
		if (App.getInstance().getCurUser() != null&&nearbyAdapter.getItem(0)!=null) {
			InvitationBean bean = (InvitationBean)nearbyAdapter.getItem(0);
			if(isUpdate(bean)){
				Logdeal.E(TAG, "NearbyFragment::onResume---重新加载了-");
				loadNearbyData(mSearchFlag,false);
			}

		}

	}

	//判断是否更新
	private boolean isUpdate(InvitationBean bean) {
		// True if any of id, icon, nickname or age on the first row differs from the current user,
		// for example after the profile was edited.
		return (!bean.getId().equals(App.getInstance().getCurUser().getId())
				||!bean.getIcon().equals(App.getInstance().getCurUser().getIcon())
				||!bean.getNickname().equals(App.getInstance().getCurUser().getNickname())
				||!bean.getAge().equals(App.getInstance().getCurUser().getAge()));
	}

	/**
	 * 
	 * @param searchFlag 判断从哪里搜索(全部搜索，只邀约男性，只邀约女性)
	 * @param isLoadMore	是否加载更多
	 */
	private void loadNearbyData(int searchFlag,final boolean isLoadMore) {
		// Calls made while a request is in flight are dropped; the flag is cleared in onFailure or
		// onSuccess.
		if(!isLoading){
			isLoading=true;
			// Set before getUrl because the URL embeds mCurPage: from page 3, load-more asks for
			// 4, and refresh resets to 1.
			mCurPage=isLoadMore?mCurPage+1:1;
			dialog = new ProgressDialog(getActivity());//进度条
			String url=getUrl(searchFlag);
			Logdeal.E(TAG,"NearbyFragment::loadNearbyData-----url是------"+url);
			// When HttpClientStatus reports this URL as already started, the call is abandoned and
			// the page increment is rolled back.
			boolean checkUrlStart=HttpClientStatus.checkUrlStart(url);
			if(checkUrlStart){
				Logdeal.D(TAG,"NearByFragment:get获取附近的信息-----url is start return "+url);
				if(isLoadMore){
					mCurPage--;
				}
				isLoading=false;
				return;
			}
			// The dialog is created above but not shown here; dismissDialog only closes it if it
			// is showing.
			ResponseHandlerInterface handler=new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int state, Header[] head, byte[] body,
						Throwable e) {
					// Failure rolls back the page, stops both indicators and resets the URL status
					// so the same request can be made again.
					isLoading=false;
					if(isLoadMore){
						mCurPage--;
					}
					dismissDialog();
					Logdeal.D("NearbyFragment ","NearbyFragment >> http fail ", e);
					updateListViewStatus(isLoadMore);
					resetHttpStatus();
					
				}
				private void dismissDialog() {
					if ((dialog != null)&&(dialog.isShowing())) {  
						try {
							dialog.dismiss();
						} catch (Exception e) {  
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onSuccess(int state, Header[] head, byte[] body) {
					// Flags and indicators are reset before parsing, so a malformed body still
					// leaves the list usable.
					isLoading=false;
					dismissDialog();
					updateListViewStatus(isLoadMore);
					resetHttpStatus();
					if(body!=null){
						String result=new String(body);
						Logdeal.E(TAG,"NearbyFragment >> http suc "+result);
						if(!result.isEmpty()){
							CJSONObject jsonObject = null;
							try {
								jsonObject = new CJSONObject(result);
								if (jsonObject.isSuc() && jsonObject.optJSONArray("data") != null) {
									// 将请求返回的数据Json串，转换成响应实体类
									parseJson(result,isLoadMore);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
				
				}
				private void resetHttpStatus() {
					String url=this.getRequestURI().toString();
					HttpClientStatus status=HttpClientStatus.getStatus(url);
					status.setStatus(0);
					HttpClientStatus.replace(url, status);
				}
			};
			AsyncHttpClient client=new AsyncHttpClient();
			// The URL is sent exactly as built, without further encoding.
			client.setURLEncodingEnabled(false);
			// Marks the URL with status 1 before sending; resetHttpStatus sets it back to 0 when
			// the reply arrives.
			HttpClientStatus cacheItem = HttpClientStatus.getClientStatus(url, 1);
			HttpClientStatus.addUrl(url, cacheItem);
			
			client.get(url, handler);
		}
	}
		/***
	 * 对于获取附近的人的筛选是通过url参数区分的
	 * @param searchFlag
	 * @return 返回一个url 进行网络访问
	 */
	private String getUrl(int searchFlag) {

		mLongitude = App.getInstance().getLng();
		mlatitude = App.getInstance().getLat();
		Logdeal.E(TAG,"NearbyFragment::--------"+App.getInstance().getLng()+"App.getInstance().getLat()"+App.getInstance().getLat());
		// 设置url;
		String url = getResources().getString(R.string.http_server_new)
				+ String.format(url_format, mLongitude, mlatitude,mCurPage)
				+ SystemDataUtil.addTokenUserid_noQuestionMark();
		// SEARCH_FLAG_ALL and any unknown flag add no filter parameters.
		switch (searchFlag) {
		case SEARCH_FLAG_ALL:
			
			break;
		case SEARCH_FLAG_MAN:
			url += "&nearby_gender=1&has_invitation=true";
			break;
		case SEARCH_FLAG_WOMAN:
			url += "&nearby_gender=0&has_invitation=true";
			break;
		case SEARCH_FLAG_MAN_ALL:
			url += "&nearby_gender=1";
			break;
		case SEARCH_FLAG_WOMAN_ALL:
			url += "&nearby_gender=0";
			break;
		}
		return url;
	}
	
	/****
	 *  解析返回数据后的Json串
	 * @param jsString
	 */
	
	
	
	
	private void parseJson(String jsString,boolean isLoadMore) {
		invitationListBean=new InvitationListBean();
		Gson gson=new Gson();
		invitationListBean=gson.fromJson(jsString, InvitationListBean.class);
		ArrayList<InvitationBean> mTempBean=invitationListBean.getData();
		// A non-empty page shows the list and hides the status text. An empty load-more shows a
		// toast saying everything has been loaded, and an empty page 1 hides the list and shows
		// the status text.
		if(mTempBean.size()>0){
			if(!isLoadMore){
				nearbyAdapter.cleanAdatper();
			}
			listViewNearby.setVisibility(View.VISIBLE);
			textViewRes.setVisibility(View.GONE);
			nearbyAdapter.addItemList(mTempBean);
			nearbyAdapter.notifyDataSetChanged();
			Logdeal.D(TAG," InvitationBean.size() -------"+mTempBean.size());
		}else{
			if(isLoadMore){
				ToastUtils.getInstance().showToast("已经加载完毕");
			}else{
				listViewNearby.setVisibility(View.GONE);
				textViewRes.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Both indicators are stopped whichever kind of load finished.
	 */
	private void updateListViewStatus(boolean isLoadMore) {
		listViewNearby.loadComplete();
		listViewNearby.reflashComplete();
		
	}
	
	
	private boolean isLoading=false;
	
	@Override
	public void refreshsort(int searchFlag) {
		mSearchFlag = searchFlag;
		loadNearbyData(searchFlag,false);
	}
	@Override
	public void onStop() {
		// Stops any running header or footer indicator when the fragment leaves the screen.
		super.onStop();
		listViewNearby.reflashComplete();
		listViewNearby.loadComplete();
	}
}
