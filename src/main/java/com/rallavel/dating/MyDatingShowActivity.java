/*
 * Lists the current user's dating-show posts, fetched by load_sy and shown through
 * MyDatingShowAdapter, under a header with the user's nickname and icon. Tapping a post opens
 * DatingShowPinglunActivity with that post. On return, onResume reads two static flags set by
 * other screens: YueshaiActivity.IS_UPDATE triggers a reload, and DatingShowPinglunActivity.GR_SC
 * removes the tapped post locally. The parser, the adapter and the click handler all share
 * list_sy, so its indexes must match the rows shown.
 */
package com.rallavel.dating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rallavel.bean.DatingShowBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.adapter.MyDatingShowAdapter;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpGetHelper;
import com.rallavel.widget.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDatingShowActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private MyDatingShowAdapter myDatingShowAdapter;
	private CircleImageView gesy_tx;
	private TextView dts_name_zj;
	/**
	 * Read once when the activity object is built, so load_sy and delete do not see a later user
	 * or token change.
	 */
	private String user_id=SharePerefData.getInstance().getUser_id();
	private String token=SharePerefData.getInstance().getToken();
	private List<DatingShowBean> list_sy=new ArrayList<DatingShowBean>();
	private DatingShowBean sy_bean=null;
	/**
	 * Row last tapped; onResume removes this index when GR_SC is set, so it must still point at
	 * the same post in list_sy.
	 */
	private int bean_item_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dating_show);
		initView();
		// initView must run first, because the callback in load_sy needs listView to attach the
		// adapter.
		load_sy();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bean_item_id=position;
				DatingShowBean bean=list_sy.get(position);
				Intent it=new Intent(CommUtils.getContext(),DatingShowPinglunActivity.class);
				it.putExtra("geren_shezhi", true);
				Bundle b=new Bundle();
				b.putSerializable("DatingShowbean", bean);
				it.putExtras(b);
				startActivity(it);
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a reload here, load_sy only notifies the existing adapter instead of building a new
		// one, because IS_UPDATE is still true when its callback runs.
		if(YueshaiActivity.IS_UPDATE){
			load_sy();
		}
		if(DatingShowPinglunActivity.GR_SC){
			// Removes the post locally without a reload; the flag is cleared afterwards so a later
			// resume does not remove another row.
			list_sy.remove(bean_item_id);
			myDatingShowAdapter.setmList(list_sy);
			myDatingShowAdapter.notifyDataSetChanged();
			DatingShowPinglunActivity.GR_SC = false;
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag here limits the reload in onResume to the first resume after an
		// update.
		YueshaiActivity.IS_UPDATE = false;
	}
	
	
	/**
	 * Sends an HTTP DELETE for the post at index page, with its server id in the path and user_id
	 * and token in the body; only a reply with code 1000 shows the success toast, and list_sy is
	 * left unchanged.
	 */
	public void delete(final int page){
		int num=list_sy.get(page).getId();
		String url=CommUtils.getContext().getResources().getString(R.string.http_qz)+this.user_id+"/guestbook/"+num+"/";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("token", token);
		http.send(HttpRequest.HttpMethod.DELETE, url, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.getInstance().showToast("删除失败!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json=new JSONObject(responseInfo.result);
					int code=json.getInt("code");
					if(code==1000){
						ToastUtils.getInstance().showToast("删除成功!");
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	//获取数据
	public void load_sy(){
		// Fetches every post in one request; only a reply with code 1000 clears and rebuilds
		// list_sy, so any other code or a JSON error keeps the old rows.
		String url=CommUtils.getContext().getResources().getString(R.string.getUserInfo_1)+this.user_id+"/datingshow/";
		HttpGetHelper http=new HttpGetHelper();
		http.execute(url);
		http.setCallback(new HttpCallback() {
			
			@Override
			public void handleData(String data) {
				Log.e("shaiyue----", data);
				try {
					JSONObject json=new JSONObject(data);
					int code=json.getInt("code");
					if(code==1000){
						list_sy.clear();
						JSONArray arr=json.getJSONArray("data");
						for(int i=0;i<arr.length();i++){
							sy_bean=new DatingShowBean();
							JSONObject obj=arr.getJSONObject(i);
							String photo=obj.getString("photo");
							int id=obj.getInt("id");
							String title=obj.getString("title");
							String content=obj.getString("content");
							String user_sy=obj.getJSONObject("user").toString();
							String time=obj.getString("created");
							// An empty photo value becomes the marker "null1", a 32-character
							// value is kept whole, and any other value is cut at its first comma,
							// e.g. "abc,def" gives "abc"; a value with no comma is kept as is.
							if((photo==null)||(photo.equals(""))){
								sy_bean.setPhoto("null1");
							}
							else{
								if(photo.length()==32){
									sy_bean.setPhoto(photo);
								}
								else{
									// several photo ids separated by commas: keep the first one
									int comma=photo.indexOf(",");
									if(comma>=0){
										photo=photo.substring(0, comma);
									}
									sy_bean.setPhoto(photo);
								}
							}
							sy_bean.setCreated(time);
							sy_bean.setUser(new Gson().fromJson(user_sy,UserInfoBean.class));
							sy_bean.setTitle(title);
							sy_bean.setContent(content);
							sy_bean.setId(id);
							list_sy.add(sy_bean);
							Log.e("list_sy", list_sy.toString());
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// With IS_UPDATE false a new adapter is built over list_sy; otherwise the existing
				// adapter, which wraps the same list, is only notified.
				if(YueshaiActivity.IS_UPDATE==false){
					myDatingShowAdapter=new MyDatingShowAdapter(list_sy, getApplication(),listView);
					listView.setAdapter(myDatingShowAdapter);
				}
				else{
					myDatingShowAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private void initView() {
		findViewById(R.id.btnBackMydatingshow).setOnClickListener(this);
		dts_name_zj=(TextView) findViewById(R.id.dts_name_zj);
		dts_name_zj.setText(App.getInstance().getUser_2().getNickname());
		gesy_tx=(CircleImageView) findViewById(R.id.gren_saiyue);
		String imgUrl=getResources().getString(R.string.getFile)+App.getInstance().getCurUser().getIcon();
		Bitmap_Util.setBitmap(this, gesy_tx, imgUrl);
		listView=(ListView) findViewById(R.id.listview);
		listView.setDividerHeight(0);
		findViewById(R.id.medating).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.btnBackMydatingshow:
			MyDatingShowActivity.this.finish();
			break;
		case R.id.medating:
			Intent intent = new Intent(this,YueshaiActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
