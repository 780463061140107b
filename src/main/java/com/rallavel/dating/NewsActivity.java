/*
 * Shows a paged list of news items, fetched from the http_yule endpoint, in a pull-to-refresh
 * list. http_load(1) resets paging and runs on start and on refresh, while loading more requests
 * the page held in num until a short page clears LOAD_MORE. Results accumulate in list_more and
 * are copied into list_gossip, the list the adapter shows. Tapping an item opens
 * NewsDetailActivity for a result, and onActivityResult writes the like and comment values it
 * returns back into the list.
 */
package com.rallavel.dating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ViewFlipper;

import com.rallavel.bean.GossipBean;
import com.rallavel.dating.adapter.NewsAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.dating.view.ILoadListener;
import com.rallavel.dating.view.IReflashListener;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.listview.OnRefreshListener;
import com.rallavel.nouse.NewsDetailActivity;
import com.rallavel.utils.HttpGetHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends Activity implements OnRefreshListener,View.OnClickListener{

	private ViewFlipper vfNews;
	private ReFlashListView listViewNews;
	/**
	 * list_more accumulates every page fetched since the last reset; list_gossip is rebuilt from
	 * it after each response and is the list bound to the adapter.
	 */
	private ArrayList<GossipBean> list_gossip,list_more;
	private NewsAdapter newsAdapter;
	/**
	 * Next page number to request when loading more; it starts at 1 and advances only after a full
	 * page.
	 */
	private int num=1;
	private boolean LOAD_MORE=true;
	/**
	 * Read once when the activity object is constructed and put into every request URL.
	 */
	private String user_id=SharePerefData.getInstance().getUser_id();
	private String token =SharePerefData.getInstance().getToken();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		initView();
		http_load(1);
	}

	public void initView()
	{
		vfNews=(ViewFlipper)findViewById(R.id.viewFlipperNews);
		listViewNews=(ReFlashListView)findViewById(R.id.listViewNews);
		listViewNews.setInterface(new IReflashListener() {
			@Override
			public void onReflash() {
				http_load(1);
			}
		});
		listViewNews.setInterfaceload(new ILoadListener() {

			@Override
			public void onLoad() {

				// Once a short page has arrived, further load requests just close the loading
				// footer and show a toast.
				if (LOAD_MORE) {
					
					http_load(num);
				} else {
					listViewNews.loadComplete();
					ToastUtils.getInstance().showToast("没有更多数据了");
				}
			}
		});
		
		findViewById(R.id.btnBackNewsList).setOnClickListener(this);
		findViewById(R.id.btnBackNews).setOnClickListener(this);
		list_more=new ArrayList<>();
		list_gossip = new ArrayList<GossipBean>();
		newsAdapter = new NewsAdapter(list_gossip, CommUtils.getContext());
		listViewNews.setAdapter(newsAdapter);
		
		listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent it = new Intent(CommUtils.getContext(),
						NewsDetailActivity.class);

				it.putExtra("number", position);
				// List rows are one position ahead of list_gossip indexes, so the item is read at
				// position - 1. The raw position goes out as "number", and onActivityResult
				// applies the same offset.
				it.putExtra("dz_status", list_gossip.get(position - 1).getLiked());
				Bundle b = new Bundle();
				b.putSerializable("News_movie",
						(Serializable) list_gossip.get(position - 1));
				it.putExtras(b);
				startActivityForResult(it,0);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// Handled only when data is present and resultCode is 1; a -1 default marks an extra as
		// absent. The like count and liked state are applied only as a pair, and the comment count
		// on its own.
		if(data!=null){
			if(resultCode==1){		
				int number=data.getIntExtra("number", 0);
				int dz_num=data.getIntExtra("dz_num", -1);  
				int pl_num=data.getIntExtra("pl_num", -1); 
				int dz_status=data.getIntExtra("dz_status", -1); 
				if(dz_num!=-1&&dz_status!=-1){
					list_gossip.get(number-1).setLike_count(dz_num);
					list_gossip.get(number-1).setLiked(dz_status);  
					
				}if(pl_num!=-1){
					list_gossip.get(number-1).setComment_count(pl_num);
					
				}newsAdapter.setmList(list_gossip);
				newsAdapter.notifyDataSetChanged();  
			}	super.onActivityResult(requestCode, resultCode, data);
		}			
	} 
	
	public void http_load(int page)
	{
		String url_http=null;
		// Page 1 omits the page parameter and resets paging state, so a refresh drops earlier
		// pages; the shown list is replaced only when the response arrives.
		if(page==1){
			url_http=CommUtils.getContext().getResources()
					.getString(R.string.http_yule)+"?user_id="+user_id+"&token="+token;
			list_more.clear();
			num=1;
			LOAD_MORE=true;
		}else{
			url_http=
					CommUtils.getContext().getResources()
					.getString(R.string.http_yule)+"?user_id="+user_id+"&token="+token+"&page="+page;
		}
		
		HttpGetHelper http=new HttpGetHelper();
		http.setCallback(new HttpCallback() {
			
			@Override
			public void handleData(String result) {
				try{
					JSONObject temp=new JSONObject(result);
					
					if(temp.getInt("code")==1000){
						JSONArray temp_arr=temp.getJSONArray("data");
						ArrayList<GossipBean> page_items=new ArrayList<>();
						for(int i=0;i<temp_arr.length();i++){
							GossipBean gossipbean=new GossipBean();
							gossipbean.setId(temp_arr.getJSONObject(i).getInt("id"));	
							gossipbean.setTitle(temp_arr.getJSONObject(i).getString("title"));	
							gossipbean.setPhoto(temp_arr.getJSONObject(i).getString("photo"));
							gossipbean.setComment_count(temp_arr.getJSONObject(i).getInt("comment_count"));
							gossipbean.setLike_count(temp_arr.getJSONObject(i).getInt("like_count"));
							gossipbean.setLiked(temp_arr.getJSONObject(i).getInt("liked"));
				
							gossipbean.setContent(decode64(temp_arr.getJSONObject(i).getString("content")));
							gossipbean.setTime(temp_arr.getJSONObject(i).getString("time"));
							gossipbean.setDigest(temp_arr.getJSONObject(i).getString("digest"));
							page_items.add(gossipbean);
						}
						// A full page is taken to hold 10 items. For example, page 1 with 10 items
						// advances num to 2, then page 2 with 4 items sets LOAD_MORE false and
						// leaves 14 items shown.
						if(temp_arr.length()<10){
							LOAD_MORE=false;
						}else{
							num++;
						}
						list_more.addAll(page_items);
						list_gossip.clear();
						list_gossip.addAll(list_more);
						newsAdapter.setmList(list_gossip);
						newsAdapter.notifyDataSetChanged();
					}
				}catch(JSONException e){
					e.printStackTrace();
					ToastUtils.getInstance().showToast("数据加载失败");
				}finally{
					// Both indicators are closed whatever the outcome, including a parse failure
					// or a code other than 1000.
					listViewNews.loadComplete();
					listViewNews.reflashComplete();
				}
				
			}
		});
		http.execute(url_http);
	}
	
	/**
	 * 功能：base64解码
	 */
	private String decode64(String content) {
		// The decoded bytes are turned into text with the platform default charset.
		byte[] b1 = Base64.decode(content, Base64.DEFAULT);
		return new String(b1);
	}
	@Override
	public void OnDownPullRefresh() {}

	@Override
	public void OnLoadingMore() {	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBackNewsList:
			finish();
			break;
		case R.id.btnBackNews:
			// btnBackNews does not close the activity; it flips the ViewFlipper to its next child
			// with the push_right_in animation.
			vfNews.setInAnimation(this, R.anim.push_right_in);
			vfNews.showNext();
			break;
			default:break;
		}
	}



}
