/*
 * Shows one movie passed in the intent extra "movie_bean" and lists its latest comments. onCreate
 * reads the bean, builds the adapter, fills the header views from the bean, then fetches comments
 * into list_movie_pl, showing a progress dialog for each request. Buttons open the comment screen
 * with the movie id, open the cinema screen, or toggle the description between collapsed and
 * expanded. onResume refetches once when MovieCommentsActivity.IS_UPDATE is set.
 */
package com.rallavel.dating;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rallavel.bean.MovieCommentBean;
import com.rallavel.bean.MovieInfoBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.listview.ScrwLoadMoreListView;
import com.rallavel.movie.MovieCinemaActivity;
import com.rallavel.movie.MovieCommentAdapter;
import com.rallavel.movie.MovieCommentsActivity;
import com.rallavel.utils.HttpGetHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *	电影详情
 */
public class MovieDetailsActivity extends BaseActivity implements View.OnClickListener {
	private Button bt_mp, bt_pl;
	private TextView tx_time, tx_type, tx_date, tx_content, tx_pinglun;
	private ImageView img_max, img_small, btn_xiala;
	/**
	 * True while the description is collapsed to two lines with an ellipsis; it starts false.
	 */
	private boolean flag = false;
	private ScrwLoadMoreListView lst_1;
	private MovieInfoBean bean;
	private ProgressDialog dialog;
	private MovieCommentAdapter mAdapter;
	/**
	 * Created in initView, which onCreate runs before http_load, so the callback can clear it. The
	 * adapter receives this list through setmList after each successful load.
	 */
	private ArrayList<MovieCommentBean> list_movie_pl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moviedetails);
		// 接收数据
		accept();
		
		 // The adapter must exist before initView attaches it to the list view. accept runs first
		 // because initView and http_load both read bean.
		 mAdapter = new MovieCommentAdapter(new ArrayList<MovieCommentBean>(),this);
		// 页面初始化
		initView();
		// 数据请求
		http_load();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches once after the comments screen reports a new comment, then clears the flag so
		// later resumes skip the request.
		if (MovieCommentsActivity.IS_UPDATE) {
			http_load();
			MovieCommentsActivity.IS_UPDATE=false;
		}
	}
	
	/**
	 * 网络请求
	 */
	private void http_load() {
		// A new dialog is shown for each request. The callback's finally block dismisses it
		// whether parsing succeeds, throws, or returns a code other than 1000.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在影片信息...");
		dialog.show();
				String url = CommUtils.getContext().getResources().getString(R.string.movie_pf_2) +bean.getId()
						+ "/new_comment/";
				HttpGetHelper http = new HttpGetHelper();
				http.setCallback(new HttpCallback() {
					@Override
					public void handleData(String response) {
						try {
							JSONObject json = new JSONObject(response);
							int c = json.getInt("code");
							// Only code 1000 replaces the comments; otherwise the previous list
							// stays on screen.
							if (c == 1000) {
								list_movie_pl.clear();
								JSONArray arr = json.getJSONArray("data");
								for (int i = 0; i < arr.length(); i++) {
									MovieCommentBean bean = new MovieCommentBean();
									bean.setId(arr.getJSONObject(i).getString("id"));
										 bean.setUser(new Gson().fromJson(arr.getJSONObject(i).getString("user"), UserInfoBean.class));
									
									bean.setContent(arr.getJSONObject(i).getString("content"));
									bean.setCreated(arr.getJSONObject(i).getString("created"));
									bean.setScore(arr.getJSONObject(i).getString("score"));
									String photo = arr.getJSONObject(i).getString("photo");
									// Entries are 32 characters long. A 65-character value holds
									// two entries split at index 32 by either '#' or a comma. A
									// 98-character value holds three entries split on the first
									// two commas. Any other length keeps only the text before the
									// first comma, or the whole string if there is no comma, so it
									// gives one entry.
									if (!photo.equals("") && photo != null) {
										 List<String> photo_list = new ArrayList<String>();
										 if(photo.length()==32){
											 photo_list.add(photo);
										 }else if (photo.length()==65) {
											if(photo.substring(32, 33).equals("#")){
												 String icon = photo.substring(0, photo.indexOf("#"));
											 	 photo_list.add(icon);
											 	 photo = photo.replace(icon+"#", "");
											 	 photo_list.add(photo);
											}else{
												 String icon = photo.substring(0, photo.indexOf(","));
											 	 photo_list.add(icon);
											 	 photo = photo.replace(icon+",", "");
											 	 photo_list.add(photo);
											}
										} else if(photo.length()==98){
									     	 String icon = photo.substring(0, photo.indexOf(","));
	    										 photo_list.add(icon);
	    										 photo=photo.replace(icon+",", "");
	    										 String icon_2 = photo.substring(0, photo.indexOf(","));
	    									 	 photo_list.add(icon_2);
	    									 	 photo = photo.replace(icon_2+",", "");
	    									 	 photo_list.add(photo);
									     }else{
									    	 int end = photo.indexOf(",");
									    	 String icon = end < 0 ? photo : photo.substring(0, end);
    										 photo_list.add(icon);
									     }
										   
										   bean.setPhoto(photo_list);
										   Log.e("图片数组的内容", i+"------"+photo_list);
									   }else{
										   // An empty photo field gives an empty list here, not
										   // null.
										   List<String> photo_list = new ArrayList<String>();
										   bean.setPhoto(photo_list);
									   }
									list_movie_pl.add(bean);
								}
								ToastUtils.getInstance().showToast("显示OK");
								mAdapter.setmList(list_movie_pl);
								mAdapter.notifyDataSetChanged();
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}finally {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}
				});
				http.execute(url);
	}


	
	/**
	 * 页面初始化
	 */
	private void initView() {
		// 图片
		img_max = (ImageView) findViewById(R.id.movie_Img_max);
		img_small = (ImageView) findViewById(R.id.movie_Img_small);
		// 内容
		tx_time = (TextView) findViewById(R.id.movie_time);
		tx_type = (TextView) findViewById(R.id.movie_type);
		tx_date = (TextView) findViewById(R.id.movie_date);
		bt_pl = (Button) findViewById(R.id.movie_btn_pinglun);
		tx_content = (TextView) findViewById(R.id.movie_content);
		// 按钮
		btn_xiala = (ImageView) findViewById(R.id.movie_lakai);
		// 评论列表
		tx_pinglun = (TextView) findViewById(R.id.movie_wy_pl);
		lst_1 = (ScrwLoadMoreListView) findViewById(R.id.movie_lst_2);
		lst_1.setAdapter(mAdapter);
		
		bt_mp = (Button) findViewById(R.id.movie_maipiao);
		bt_pl.setOnClickListener(this);
		btn_xiala.setOnClickListener(this);
		bt_mp.setOnClickListener(this);
		list_movie_pl = new ArrayList<MovieCommentBean>();
		initData();
	}

	/**
	 * 初始化数据内容
	 */
	private void initData() {
		CommUtils.getContext().getResources().getString(R.string.getFile);
		Bitmap_Util.loadBitmap(CommUtils.getContext(), img_max, bean.getPoster());
		Bitmap_Util.setBitmap(CommUtils.getContext(), img_small, bean.getPoster());
		tx_time.setText(bean.getLength());
		tx_type.setText(bean.getType());
		tx_date.setText(bean.getRelease_date());
		tx_content.setText(bean.getDescription());
	}

	/**
	 * 参数接收
	 */
	private void accept() {
		// Requires the launching intent to carry a MovieInfoBean under "movie_bean"; the header
		// views and the comment URL all read from it.
		bean = (MovieInfoBean) getIntent().getExtras().getSerializable("movie_bean");
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movie_btn_pinglun:
			// The comments screen gets the movie id as "movie_id". A comment posted there sets
			// IS_UPDATE, which onResume checks.
			Intent it = new Intent(CommUtils.getContext(), MovieCommentsActivity.class);
			int id = bean.getId();
			it.putExtra("movie_id", id);
			startActivity(it);
			break;

		case R.id.movie_lakai:
			// The first tap collapses the text to two lines ending in an ellipsis. The next tap
			// removes the ellipsis and calls setSingleLine(false), so the text can span multiple
			// lines again.
			if (flag) {
				flag = false;
				tx_content.setEllipsize(null);
				tx_content.setSingleLine(flag);
			} else {
				flag = true;
				tx_content.setEllipsize(TextUtils.TruncateAt.END);
				tx_content.setLines(2);
			}
			break;
		case R.id.movie_maipiao:
			 // Opens the cinema screen without passing any movie data.
			 Intent intent=new
					 Intent(CommUtils.getContext(),MovieCinemaActivity.class);
			 startActivity(intent);
			break;
		}
	}
}
