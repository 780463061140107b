/*
 * Shows a paged message-board feed in a pull-to-refresh list and keeps it in step with the detail
 * screen and with deletions. http_load fetches a page and parses each JSON entry into a
 * CommentsBean, splitting the packed photo string into names. It appends each bean to the shared
 * list that the adapter renders; page 1 first clears that list and resets paging. Tapping a row,
 * or the adapter's jump callback, opens MessageCommentsActivity with request code 1, and
 * onActivityResult patches counts or removes a row using the returned extras. The adapter's delete
 * callback asks for confirmation, then sends a DELETE request and drops the row by id when the
 * server accepts it.
 */
package com.rallavel.nouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.rallavel.bean.CommentsBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.MessageBoardCommentActivity;
import com.rallavel.dating.MessageCommentsActivity;
import com.rallavel.dating.R;
import com.rallavel.dating.adapter.New_lybAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.dating.view.ILoadListener;
import com.rallavel.dating.view.IReflashListener;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.DeleteCallback;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.interfaces.TJump;
import com.rallavel.listview.OnRefreshListener;
import com.rallavel.utils.HttpGetHelper;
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

public class LiuyanbanActivity extends Activity implements OnRefreshListener, View.OnClickListener, DeleteCallback,
		TJump {

	private ViewFlipper vfLiuyanban;
	private ReFlashListView listViewLiuyanban;
	private New_lybAdapter liuyanbanAdapter;
	/**
	 * Next page number to request. It is reset to 1 by a page-1 load and incremented only after a
	 * full page of 10 entries arrives, so load-more always asks for the page after the last full
	 * one.
	 */
	private int num = 1;//访问几页的数据
	/**
	 * Cleared when a page returns fewer than 10 entries; while false, the load-more gesture only
	 * closes the loading indicator and shows a toast.
	 */
	private boolean LOAD_MORE = true;//判断是否还有更多数据 
	/**
	 * Backing list, shared by reference with the adapter; every fetch, result and delete changes
	 * it in place and then notifies the adapter.
	 */
	private ArrayList<CommentsBean> list;//数据的集合
	private ArrayList<CommentsBean> list_more;//更多的数据集合
	private ProgressDialog dialog;
	/**
	 * user_id and token are read from shared preferences once, when the activity object is built,
	 * and are sent with every list and delete request.
	 */
	private String user_id = SharePerefData.getInstance().getUser_id();//获取用户Id
	private String token = SharePerefData.getInstance().getToken();//获取用户的token
	
	/**
	 * Result codes sent back by the comments screen: 0 carries updated comment and like counts, 2
	 * carries the index of a row to remove; onActivityResult handles only these two.
	 */
	private static final int DZ_OPERATION = 1;
	public static final int PINGLUN_OPERATION = 0;
	private static final int SC_OPERATION = 2;
	private int pinglun_num;
	private int change_num;
	private int dz_num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liuyanban);
		initView();
		//从网络获取初始数据
		http_load(1);
	    }
	
	private int width =0;
	/**
	 * Stores the display width in pixels so initView can pass it to the adapter through setPM; it
	 * must run before setPM is called.
	 */
	public void PM(){
		WindowManager wm = this.getWindowManager();
		 width = wm.getDefaultDisplay().getWidth();
	}
	
	/**
	 * 初始化控件
	 */
	public void initView(){
		PM();
		findViewById(R.id.myboardcomment).setOnClickListener(this);
		vfLiuyanban = (ViewFlipper)findViewById(R.id.viewFlipperLiuyanban);
		listViewLiuyanban = (ReFlashListView)findViewById(R.id.listViewLiuyanban);
		
		findViewById(R.id.btnBackLiuyanbanList).setOnClickListener(this);
		findViewById(R.id.btnBackLiuyanban).setOnClickListener(this);
		
		list_more = new ArrayList<CommentsBean>();
		list = new ArrayList<CommentsBean>();
		liuyanbanAdapter = new New_lybAdapter(list, this);
		//给Adapter添加删除和跳转接口
		liuyanbanAdapter.setDeleteCallback(this);
		liuyanbanAdapter.setTjump(this);
		liuyanbanAdapter.setPM(width);
		listViewLiuyanban.setAdapter(liuyanbanAdapter);
		// Pull-down refresh always reloads page 1, which clears the list and resets num and
		// LOAD_MORE.
		listViewLiuyanban.setInterface(new IReflashListener() {
			
			@Override
			public void onReflash() {
				http_load(1);
			}
		});
		// Load-more requests page num while LOAD_MORE holds; otherwise it only stops the footer
		// spinner and tells the user there is nothing more.
		listViewLiuyanban.setInterfaceload(new ILoadListener() {
			
			@Override
			public void onLoad() {
				if(LOAD_MORE)
				{
					http_load(num);
				}
				else
				{
					listViewLiuyanban.loadComplete();
					ToastUtils.getInstance().showToast("没有更多数据了");
				}
			}
		});
		
		listViewLiuyanban.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//如果点击了列表项,切换到评论显示界面
				Intent it = new Intent(CommUtils.getContext(), MessageCommentsActivity.class);
				// The row position is shifted down by one to index list, so position 1 opens
				// list.get(0); the same index goes out as messagenum so the returned result can
				// name the row to change.
				it.putExtra("messagenum", position-1);
				Bundle b = new Bundle();
				b.putSerializable("liuyan_content", list.get(position-1));
				it.putExtras(b);
				startActivityForResult(it, 1);
			}
		});
	}
	
	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // 根据返回的结果码来区别  
	            if (data != null ) {  
	            	// Extras missing from the returned Intent read as -1 or false, and every
	            	// update below also needs change_num > -1, so a result without a row index
	            	// changes nothing.
	            	switch (resultCode) {
							case PINGLUN_OPERATION://点击评论 
							      pinglun_num = data.getIntExtra("pinglun_num_0", -1);
							      dz_num = data.getIntExtra("dz_num", -1);
							      change_num = data.getIntExtra("change_num", -1);
							      int dz_status = data.getIntExtra("dz_status", -1);
							      
							       boolean sc_pl = data.getBooleanExtra("Is_Delete_pl", false);
						       
						        // For example, pinglun_num 5 with change_num 2 sets the third
						        // row's comment count to 5; the like count and liked state are
						        // updated the same way from dz_num and dz_status.
						        if (pinglun_num > -1 && change_num > -1) {
										//留言的评论数发生改变
									list.get(change_num).setComments_count(pinglun_num);
									}
									
									// 判断是否有返回到的点赞数不为-1
									if (dz_num > -1 && change_num > -1) {
										list.get(change_num).setLike_count(dz_num);
										list.get(change_num).setLiked(dz_status);
								      }
								 if (sc_pl && change_num > -1 && pinglun_num > -1) {
									list.get(change_num).setComments_count(pinglun_num);
									}
								  
								       liuyanbanAdapter.setmList(list);
                                        liuyanbanAdapter.notifyDataSetChanged();
									
								break;
							case SC_OPERATION://点击删除
								//删除评论后回调刷新数据
								int change_num_2 = data.getIntExtra("change_num_2", -1);
								 if (change_num_2 > -1) {
										
									 list.remove(change_num_2);
									 liuyanbanAdapter.setmList(list);
									 liuyanbanAdapter.notifyDataSetChanged();
									 
									}
							   break;

					         }
	    }
	 }

	 @Override
	 protected void onResume() {
		super.onResume();
		
		// IS_UPDATE is a static flag on MessageBoardCommentActivity; when it is set, coming back
		// here reloads page 1 and clears the flag so the reload happens once.
		if (MessageBoardCommentActivity.IS_UPDATE) {
			http_load(1);
			MessageBoardCommentActivity.IS_UPDATE = false;
		}
		
	}
	
	/**
	 * 从网络中获取留言板列表的数据 
	 * @param page
	 */
	public void http_load(final int page){
		
		String url = "";
		// Page 1 shows a progress dialog, omits the page parameter and resets num and LOAD_MORE;
		// later pages append &page=N to the same URL.
		if (page == 1) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在加载中..");
			dialog.show();
			url = CommUtils.getContext().getResources().getString(R.string.http_liuyan)+"?user_id="+user_id+"&token="+token;
			num = 1;
			LOAD_MORE = true;
		} else {
			url = CommUtils.getContext().getResources().getString(R.string.http_liuyan)+"?user_id="+user_id+"&token="+token+"&page="+page;
		}
		HttpGetHelper http = new HttpGetHelper();
		http.setCallback(new HttpCallback() {
			
			@Override
			public void handleData(String response) {
				try {
					if(page == 1)
					{
						// Page 1 empties the list here, before the response code is checked, so a
						// page-1 reply whose code isn't 1000 leaves the list empty.
						list.clear();
					}
					
					JSONObject json = new JSONObject(response);
					int code = json.getInt("code");
					if (code == 1000) {
						
						JSONArray arr = json.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							CommentsBean comments = new CommentsBean();
							JSONObject obj = arr.getJSONObject(i);
							int id = obj.getInt("id");
							String content = obj.getString("content");
							String title = obj.getString("title");
							// The nested user object is turned back into JSON text and mapped onto
							// UserInfoBean with Gson.
							String user = obj.getJSONObject("user").toString();
							
							UserInfoBean user_json = new Gson().fromJson(user, UserInfoBean.class);
							
							String created = obj.getString("created");
							int comment_count = obj.getInt("comment_count");
							int like_count = obj.getInt("like_count");
							int liked = obj.getInt("liked");
							
							
							String photo = obj.getString("photo");
							
							// 图片名每个32位,以分隔符相连
							if (!(photo.equals("")) && photo != null) {
								List<String> photo_list = new ArrayList<String>();
								if (photo.length() == 32) {
									photo_list.add(photo);
								} else if (photo.length() == 65) {
									// With two names, the character at index 32 is the separator:
									// '#' splits on '#', anything else splits on ','. The first
									// name is then removed with its separator, and the remaining
									// 32 characters become the second name.
									String fuhao = photo.substring(32, 33);
									if (fuhao.equals("#")) {
										String icon = photo.substring(0,
												photo.indexOf("#"));
										photo_list.add(icon);
										photo = photo.replace(icon + "#", "");
										photo_list.add(photo);
									} else {
										String icon = photo.substring(0,
												photo.indexOf(","));
										photo_list.add(icon);
										photo = photo.replace(icon + ",", "");
										photo_list.add(photo);
									}

								} else if (photo.length() == 98) {
									
									// From three names on, fixed offsets are used: name k spans
									// 33k to 33k + 32 (0–32, 33–65, 66–98…), skipping the
									// separator whatever character it is.
									String icon = photo.substring(0, 32);
									photo_list.add(icon);
									
									String icon_2 = photo.substring(33, 65);
									photo_list.add(icon_2);
									
									photo = photo.substring(66, 98);
									photo_list.add(photo);
									
								}else if (photo.length() == 131) {
								
										
										String icon = photo.substring(0, 32);
										photo_list.add(icon);
										
										String icon_2 = photo.substring(33, 65);
										photo_list.add(icon_2);
										
										String icon_3 = photo.substring(66, 98);
										photo_list.add(icon_3);
										
										photo = photo.substring(99, 131);
										photo_list.add(photo);
										
									}else if (photo.length() == 164) {
										
										String icon = photo.substring(0, 32);
										photo_list.add(icon);
										
										String icon_2 = photo.substring(33, 65);
										photo_list.add(icon_2);
										
										String icon_3 = photo.substring(66, 98);
										photo_list.add(icon_3);
										
										String icon_4 = photo.substring(99, 131);
										photo_list.add(icon_4);
										
										photo = photo.substring(132, 164);
										photo_list.add(photo);
									} else if (photo.length() == 197) {
										
										
										String icon = photo.substring(0, 32);
										photo_list.add(icon);
										
										String icon_2 = photo.substring(33, 65);
										photo_list.add(icon_2);
										
										String icon_3 = photo.substring(66, 98);
										photo_list.add(icon_3);
										
										String icon_4 = photo.substring(99, 131);
										photo_list.add(icon_4);
										
										String icon_5 = photo.substring(132, 164);
										photo_list.add(icon_5);
										
										photo = photo.substring(165, 197);
										photo_list.add(photo);
									}
								comments.setPhoto(photo_list);
								Log.e("图片数组的内容", i + "------" + photo_list);
							} else {
								List<String> photo_list = new ArrayList<String>();
								comments.setPhoto(photo_list);
							}
							

							
							comments.setId(id);
							comments.setContent(content);
							comments.setTitle(title);
							comments.setUser(user_json);
							comments.setCreated(created);
							comments.setComments_count(comment_count);
							comments.setLike_count(like_count);
							comments.setLiked(liked);
							
							list.add(comments);// 给自定义类中添加数据
						}
						// A page shorter than 10 entries marks the end of the data; a full page
						// advances num so the next load-more asks for the following page.
						if (arr.length() < 10) {
							LOAD_MORE = false;
						} else {
							num++;
						}
						liuyanbanAdapter.setmList(list);
						liuyanbanAdapter.notifyDataSetChanged();
						Log.e("留言板的发现栏", "已经特瞄的请求成功了!!!!!" + code);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally{
					//数据加载完毕
					listViewLiuyanban.reflashComplete();
					listViewLiuyanban.loadComplete();
					liuyanbanAdapter.notifyDataSetChanged();
					if (dialog != null) {
						if (dialog.isShowing()) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
		http.execute(url);
	}


	@Override
	public void onClick(View view) {
		switch(view.getId()){
		
		case R.id.btnBackLiuyanbanList:
			finish();
			break;
		case R.id.myboardcomment:
				Intent intent = new Intent(this,MessageBoardCommentActivity.class);
				startActivity(intent);
				break;
		// Flips the ViewFlipper to its next child with a slide-in from the right.
		case R.id.btnBackLiuyanban:
			vfLiuyanban.setInAnimation(this, R.anim.push_right_in);
			vfLiuyanban.showNext();
			break;
		}
	}

	/**
	 * Refresh and load-more are driven by the listeners set in initView; these OnRefreshListener
	 * callbacks are left empty.
	 */
	@Override
	public void OnDownPullRefresh() {
		
	}

	@Override
	public void OnLoadingMore() {
		
	}   
	
	
	
	 //删除信息
		public void pd_sc(final int number,final int id){
			
			// '删除' sits on the negative button and sends the request; '取消' on the positive button
			// only closes the dialog. number is passed through, but delete_http finds the row by
			// id.
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("是否删除此信息?").setNegativeButton("删除", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					delete_http(number, id);
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialog.show();
		}
		
		//删除信息联网
		public void delete_http(final int number,final int id){
			// Builds the URL as http_qz + user_id + /guestbook/ + id + /; user_id and token are
			// also sent as body parameters.
			String url = CommUtils.getContext().getResources().getString(R.string.http_qz)+user_id+"/guestbook/"+id+"/";
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("token", token);
			http.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> result) {
					try {
						JSONObject json = new JSONObject(result.result);
						// The row sent for deletion is removed only when the server answers code 1000. Any
						// other code leaves the list unchanged and shows no toast.
						if (json.getInt("code") == 1000) {
							ToastUtils.getInstance().showToast("删除成功!");
							// break follows the removal straight away, so the for-each iterator is
							// not advanced after the list changes.
							for (CommentsBean c : list) {
								if (c.getId() == id) {
									list.remove(c);
									break;
								}
							}
							liuyanbanAdapter.setmList(list);
							liuyanbanAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// A network failure shows a toast and leaves the list as it was.
					ToastUtils.getInstance().showToast("删除失败!");
				}
			});
		}
		
		//点击删除留言板
		@Override
		public void delete(int num, int id) {
			
			// Called by the adapter's delete link; it only opens the confirmation dialog.
			pd_sc(num,id);
		}

		//点击跳转到评论界面
		@Override
		public void tzhuan(int i) {
			// Same launch as a row click, but i is already a list index, so no shift by one is
			// applied.
			Intent it = new Intent(this, MessageCommentsActivity.class);
			it.putExtra("messagenum", i);
			Bundle b = new Bundle();
			b.putSerializable("liuyan_content", list.get(i));
			it.putExtras(b);
			startActivityForResult(it, 1);
		}
}
