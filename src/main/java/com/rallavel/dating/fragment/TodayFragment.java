/*
 * Shows a pull-to-refresh, paged list of dating-show posts fetched over HTTP, and lets the user
 * delete a post or open its comment screen. initView builds the list view and adapter once and
 * reuses the root view afterwards; initData then either reloads page one or rebinds the cached
 * list. http_load parses each reply into list_dts, the same list the adapter is given, while num,
 * LOADMORE and IS_OK carry paging state between requests and replies. Deletion runs from a confirm
 * dialog to a DELETE request and, on success, removal of the matching row.
 */
package com.rallavel.dating.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.rallavel.bean.DatingShowBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.DatingShowPinglunActivity;
import com.rallavel.dating.R;
import com.rallavel.dating.adapter.TodayDatingShowAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.dating.view.ILoadListener;
import com.rallavel.dating.view.IReflashListener;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.DatingShowCallback;
import com.rallavel.interfaces.DeleteCallback;
import com.rallavel.interfaces.DtsComment;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpGetHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayFragment extends BaseFragment implements DeleteCallback,DtsComment,DatingShowCallback{
	private static final String TAG = "TodayFragment";
	private ArrayList<DatingShowBean> list_dts = new ArrayList<>();	
	/**
	 * Next page number to request: reset to 1 by a first-page load and advanced only after a full
	 * page of 10 arrives.
	 */
	private int num=1;
	private String user_id = SharePerefData.getInstance().getUser_id();
	private String token = SharePerefData.getInstance().getToken();
	/**
	 * Turns false when a page returns fewer than 10 items, so scrolling stops requesting until the
	 * next refresh resets it.
	 */
	private boolean LOADMORE = true;
	/**
	 * Set when a first-page load starts so its reply clears the old rows before adding; cleared in
	 * the reply's finally block.
	 */
	private boolean IS_OK=false;
	// Goes up by one on each first-page load. A reply from an earlier generation is ignored.
	private int loadSeq = 0;
	private TodayDatingShowAdapter adp;
	private View mRoot;
	private ReFlashListView lst_today;

	public View initView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
			// The root is inflated only when missing or carrying another tag; a reused root is
			// detached from its old parent below, since a view can have only one parent.
			if(mRoot==null ||!"TodayFragment".equals(mRoot.getTag())){
			mRoot = inflater.inflate(R.layout.activity_movies_paihang,null);
			lst_today = (ReFlashListView) mRoot.findViewById(R.id.movie_list);
			
			//设置监听器
			lst_today.setInterface(new IReflashListener() {
				@Override
				public void onReflash() {
					http_load(1);
				}
			});
			lst_today.setInterfaceload(new ILoadListener() {
				@Override
				public void onLoad() {
					if(LOADMORE){
						// Any value other than 1 takes the paging branch of http_load, which
						// builds the URL from num rather than from the argument.
						http_load(num);
					}else{
						ToastUtils.getInstance().showToast("没有更多的数据了！！", 500);
						lst_today.loadComplete();
					}
				}
			});
			adp = new TodayDatingShowAdapter(list_dts, CommUtils.getContext());
			adp.setDtsCallback(this);//评论回调	
			adp.setDeleteCallback(this);//删除回调
			lst_today.setAdapter(adp);
			
			initData();
			}else{
				ViewGroup parent = (ViewGroup) mRoot.getParent();
				if (parent != null) {
					parent.removeAllViews();
				}
				initData();
			}
			mRoot.setTag("TodayFragment");
			return mRoot;
	}

	@Override
	public void initData() {
		super.initData();
		// The App flag forces a fresh load even when rows are cached; onDestroyView clears it
		// again.
		if(App.getInstance().isChange2()){
			ToastUtils.getInstance().showToast("哈哈玛格币!!--2");
			http_load(1);
		}else{
			if(list_dts.size()>0){
			adp.setmList(list_dts);
			adp.notifyDataSetChanged();
			}else{
				http_load(1);
			}
			
		}
	}

	public void http_load(int page){
		String url;
		// A first-page load resets the paging state, so a refresh after reaching the end can page
		// again.
		if(page==1){
			 url=CommUtils.getContext().getResources().getString(R.string.datingShowType) + "?user_id="+user_id+"&token="+token;
			 num=1;
			 IS_OK=true;
			 LOADMORE=true;
		}else{
			url=CommUtils.getContext().getResources().getString(R.string.datingShowType) + "?user_id="+user_id+"&token="+token+"&page="+num;
		}
		// Only first-page loads start a new generation; page requests reuse the current one.
		// Example: refresh A takes seq 1, refresh B takes seq 2, and A's late reply sees 1 != 2
		// and is dropped, as is any page request issued before B.
		final int seq = (page == 1) ? ++loadSeq : loadSeq;
		HttpGetHelper http = new HttpGetHelper();
		http.setCallback(new HttpCallback() {
			@Override
			public void handleData(String response) {
				if (seq != loadSeq) {
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					int code = json.getInt("code");
					if (code == 1000) {
						if(IS_OK){
							list_dts.clear();
						}
						JSONArray data = json.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							DatingShowBean bean = new DatingShowBean();
							bean.setId(data.getJSONObject(i).optInt("id"));
							bean.setTitle(data.getJSONObject(i).optString("title"));
							bean.setPhoto(data.getJSONObject(i).optString("photo"));
							bean.setCreated(data.getJSONObject(i).optString("created"));
							bean.setContent(data.getJSONObject(i).optString("content"));
							// The user field is read with getString, so a post without it throws,
							// and parsing stops there with the earlier posts of that page kept.
							UserInfoBean userinfo_bean=new Gson().fromJson(data.getJSONObject(i).getString("user"), UserInfoBean.class);
							bean.setUser(userinfo_bean);
							bean.setComment_count(data.getJSONObject(i).optInt("comment_count"));
							bean.setLike_count(data.getJSONObject(i).optInt("like_count"));
							bean.setLiked(data.getJSONObject(i).optInt("liked"));
							list_dts.add(bean);
						}
						// Example: 10 items move num from 1 to 2, so the next scroll asks for page
						// 2; 7 items set LOADMORE to false instead.
						if(data.length()<10){
							LOADMORE=false;
						}else{
							num++;
						}
						adp.setmList(list_dts);
						adp.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					IS_OK=false;
					lst_today.loadComplete();
					lst_today.reflashComplete();
				}
			}
		});
		http.execute(url);
	}

	public void pd_sc(final int number,final int id){
		// The negative button is the delete action here and the positive one cancels.
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("是否删除此晒约信息?").setNegativeButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delete_http(number,id);
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}
	/**
	 * num is the row position captured when the dialog opened; the row whose id matches is removed
	 * only after the server answers 1000.
	 */
	public void delete_http(final int num, final int id) {
		String url=CommUtils.getContext().getResources().getString(R.string.http_qz)+user_id+"/datingshow/"+id+"/";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("token", token);
		http.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.getInstance().showToast("删除失败!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					int code = json.getInt("code");
					if (code == 1000) {
						ToastUtils.getInstance().showToast("删除成功!");
						// The row is found by id, not by the position passed in, so rows that
						// shifted while the request was out do not cause the wrong one to be
						// removed; only the first match goes.
						for (int i = 0; i < list_dts.size(); i++) {
							if (list_dts.get(i).getId() == id) {
								list_dts.remove(i);
								break;
							}
						}
						adp.setmList(list_dts);
						adp.notifyDataSetChanged();
						// Sets the App change1 and change3 flags after a successful delete.
						App.getInstance().setChange1(true);
						App.getInstance().setChange3(true);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void delete(int num, int id) {
		pd_sc(num,id);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		App.getInstance().setChange2(false);
	}

	@Override
	public void refComment(int id,int num) {
		// The first argument is used as a list index and the second as the new comment count.
		list_dts.get(id).setComment_count(num);
		adp.setmList(list_dts);
		adp.notifyDataSetChanged();
	}

	@Override
	public void DtsOnclick(int i,DatingShowBean bean) {
		Intent it = new Intent(getActivity(), DatingShowPinglunActivity.class);
		it.putExtra("num", i);
		Bundle bundle = new Bundle();
		bundle.putSerializable("DatingShowbean", bean);
		it.putExtras(bundle);
		// Started through the host activity with request code 8, so the result goes to that
		// activity's onActivityResult, not to this fragment.
		getActivity().startActivityForResult(it, 8);
	}

	@Override
	public void refdelete(int num) {
		// Unlike delete_http, this removes by position, so the index must still match the current
		// list.
		list_dts.remove(num);
		adp.setmList(list_dts);
		adp.notifyDataSetChanged();
	}
}
