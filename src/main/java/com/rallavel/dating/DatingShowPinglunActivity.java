/*
 * Shows one dating-show post (number, author avatar, photo, name, time, text) above a paged list
 * of its comments, and lets the user post a comment, delete their own comments, or delete the post
 * if they wrote it. onCreate reads the launch extras, builds the views (which fills the header),
 * then loads page 1; the list's load-more callback fetches later pages. Posting and deleting send
 * xUtils requests, and on success write extras into the shared result Intent `it` and call
 * setResult with DatingShowActivity.rgb_num. The static flags ONLY_PL and GR_SC are set on some of
 * these successes.
 */
package com.rallavel.dating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rallavel.bean.DatingShowBean;
import com.rallavel.bean.DatingShowPingLunBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.adapter.DatingShowPingLun_adp;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.listview.OnRefreshListener;
import com.rallavel.listview.ScrwLoadMoreListView;
import com.rallavel.photoview.PhotoViewActivity;
import com.rallavel.utils.HttpGetHelper;
import com.rallavel.widget.CircleImageView;
import com.rallavel.widget.PasteEditText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatingShowPinglunActivity extends Activity implements
		View.OnClickListener, OnRefreshListener {

	private ScrwLoadMoreListView list;
	private DatingShowPingLun_adp adp;
	private DatingShowBean bean;
	private boolean IS_REFRESH = false;
	private String user_id = SharePerefData.getInstance().getUser_id();
	private PasteEditText pl_text;
	private RelativeLayout relative_dating;
	private Button back;
	private Button pl_send;
	private TextView sc;
	private String token = SharePerefData.getInstance().getToken();
	private String url = CommUtils.getContext().getResources()
			.getString(R.string.getFile);
	/**
	 * Next page to request: reset to 1 by a page-1 load and advanced only when a full page of 10
	 * comments arrives.
	 */
	private int page_num = 1;
	private boolean LoadMore = true; // 是否加载更多
	/**
	 * One result Intent reused by every successful post or delete, so extras from earlier actions
	 * stay on it and are returned with later ones.
	 */
	private Intent it = new Intent();
	public static boolean ONLY_PL = false, GR_SC = false; // 评论 删除个人数据
	private boolean geren_shezhi = false;
	/**
	 * True while a page-1 response is pending, so handleData clears the list before appending
	 * instead of adding to it.
	 */
	private boolean refresh_ok = false;
	/**
	 * PL_Num is the post's position from the "num" extra; num_pl holds the comment count returned
	 * by a comment delete.
	 */
	private int PL_Num, num_pl = 0;
	/**
	 * PL_NUM holds the comment count returned by the last successful post.
	 */
	public static int PL_NUM, CHANGE_NUM;
	private TextView name, time, content;
	private CircleImageView tx;
	private ImageView Img;
	private TextView num;
	private String pl_content;
	private DatingShowPingLunBean pinglun;
	private ArrayList<DatingShowPingLunBean> pl_list; // 数组的变量
	private ArrayList<DatingShowPingLunBean> pl_more; // 加载更多时候存放的变量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dating_show_pinglun);
		accpet();
		initView();
		http_load(1);
	}

	// 获取数据用来显示顶部
	private void initData() {
		// The shown number is the position plus one, padded to two digits: position 4 shows "05",
		// position 9 shows "10".
		if(PL_Num+1<10){
			num.setText("0"+(PL_Num+1));
		}else{
			num.setText(PL_Num+1+"");
		}
		Bitmap_Util.setBitmap(
				CommUtils.getContext(),
				tx,
				url+ bean.getUser().getIcon());
		// Only the post photo gets the "/?size=1" suffix; the avatar URL is the base plus the icon
		// path alone.
		Bitmap_Util.setBitmap(
				CommUtils.getContext(),
				Img,
				url + bean.getPhoto()+"/?size=1");
		name.setText(bean.getUser().getNickname());
		time.setText(bean.getCreated());
		content.setText(bean.getContent());
	}

	/**
	 * Must run before initView, because initView and initData dereference the bean read here.
	 */
	private void accpet() {
		Intent it = getIntent();
		PL_Num = it.getIntExtra("num", 0);
		geren_shezhi = it.getBooleanExtra("geren_shezhi", false);
		bean = (DatingShowBean) it.getSerializableExtra("DatingShowbean");
	}

	private void initView() {
		list = (ScrwLoadMoreListView) findViewById(R.id.listPingLunShow);
		list.setMAX_More(true);
		back = (Button) findViewById(R.id.btnBackDatingShowList_5);
		back.setOnClickListener(this);
		sc = (TextView) findViewById(R.id.sypl_shanchu);
		// The delete-post control is shown only when the post's author id equals the logged-in
		// user's id.
		if (bean.getUser().getId()
				.equals(App.getInstance().getUser_2().getId())) {
			sc.setVisibility(View.VISIBLE);
			sc.setOnClickListener(this);
		} else {
			sc.setVisibility(View.GONE);
		}
		relative_dating = (RelativeLayout) findViewById(R.id.relative_dating);
		relative_dating.setOnTouchListener(new View.OnTouchListener() {
			// 点击android屏幕键盘消失
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				// Consumes the touch only if a view has focus and the keyboard was actually
				// hidden; otherwise the event passes on.
				return focus != null && imm.hideSoftInputFromWindow(focus
						.getWindowToken(), 0);
			}
		});
		pl_text = (PasteEditText) findViewById(R.id.pinglun_text1);
		pl_send = (Button) findViewById(R.id.pinglun_fasong);
		pl_send.setOnClickListener(this);
		num = (TextView) findViewById(R.id.pinglun_bianhao); // 编号
		Img = (ImageView) findViewById(R.id.pinglun_Img);
		Img.setOnClickListener(this);
		tx = (CircleImageView) findViewById(R.id.pinglun_tx);
		tx.setOnClickListener(this);
		name = (TextView) findViewById(R.id.pinglun_name);
		time = (TextView) findViewById(R.id.pinglun_time);
		content = (TextView) findViewById(R.id.pinglun_content);
		
		pl_list = new ArrayList<DatingShowPingLunBean>();
		pl_more = new ArrayList<DatingShowPingLunBean>();
		// The adapter is given pl_list itself, the same list that http_load and delete_pl change
		// before notifying it.
		adp=new DatingShowPingLun_adp(pl_list, CommUtils.getContext());
		list.setAdapter(adp);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press opens the delete dialog only for the current user's own comments;
				// returning false leaves the long click unconsumed.
				String pl_user = pl_list.get(position).getUser().getId();
				String zj_id = App.getInstance().getUser_2().getId();
				if (pl_user.equals(zj_id)) {
					scgrpl(position);
				}
				return false;
			}
		});
		// Called last because it writes into the views assigned above.
		initData();

	}

	// 获取列表数据
	private void http_load(int page) {
		String url_1 = null;
		// Page 1 omits the page query and resets paging: the first load requests ".../comment/",
		// and after a full page of 10 the next call asks for "?page=2".
		if (page == 1) {
			url_1 = CommUtils.getContext().getResources()
					.getString(R.string.getUserInfo_1)
					+ bean.getUser().getId()
					+ "/datingshow/"
					+ bean.getId()
					+ "/"
					+ "comment/";
			page_num = 1;
			LoadMore = true;
			refresh_ok = true;
		} else {
			url_1 = CommUtils.getContext().getResources()
					.getString(R.string.getUserInfo_1)
					+ bean.getUser().getId()
					+ "/datingshow/"
					+ bean.getId()
					+ "/"
					+ "comment/"
					+ "?page="
					+ page;
		}
		HttpGetHelper http = new HttpGetHelper();
		http.setCallback(new HttpCallback() {
			@Override
			public void handleData(String result) {
				JSONObject json;
				JSONArray arr;
				try {
					json = new JSONObject(result);
					// Any code other than 1000 leaves the list untouched, with no message.
					if(json.getInt("code")==1000){
						if (refresh_ok) {
							pl_list.clear();
						}
						arr = json.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							pinglun = new DatingShowPingLunBean();
							pinglun.setId(arr.getJSONObject(i).getInt("id"));
							pinglun.setContent(arr.getJSONObject(i).getString(
									"content"));
							pinglun.setCreated(arr.getJSONObject(i).getString(
									"created"));
							// The nested user object is mapped straight onto UserInfoBean with
							// Gson.
							pinglun.setUser(new Gson().fromJson(
									arr.getJSONObject(i).getString("user"),
									UserInfoBean.class));
							pl_list.add(pinglun);
						}
						// Fewer than 10 items marks the last page: 7 items sets LoadMore false and
						// leaves page_num as is.
						if (arr.length() < 10) {
							LoadMore = false;
						} else {
							page_num++;
						}
						adp.setmList(pl_list);
						adp.notifyDataSetChanged();
			        }
				} catch (JSONException e1) {
					e1.printStackTrace();
				}finally{
					// Runs on success, on parse errors and on non-1000 codes alike, so only one
					// response is ever treated as a refresh.
					refresh_ok=false;
				}
			}

		});

		http.execute(url_1);
	}

	// 发表评论
	private void SendComment() {
		// The path is built from the logged-in user's id, while http_load uses the post author's
		// id.
		String url = CommUtils.getContext().getResources()
				.getString(R.string.getUserInfo_1)
				+ user_id + "/datingshow/" + bean.getId() + "/" + "comment/";
		final HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("token",
				SharePerefData.getInstance().getToken());
		params.addBodyParameter("content", pl_content);
		// The photo field is sent empty, so only text comments are posted.
		params.addBodyParameter("photo", "");
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					if (json.getInt("code") == 1000) {
						// The new comment count comes from the response's data object.
						PL_NUM=json.optJSONObject("data").getInt("comments_count");
						ToastUtils.getInstance().showToast("评论成功!");
						// 评论完成后刷新列表
						pl_text.setText("");// 清空输入框
						IS_REFRESH = true;
						hideKeyBoard(DatingShowPinglunActivity.this);
						// Reloads from page 1 so the new comment shows; refresh_ok makes the
						// response replace the list.
						http_load(1);
						ONLY_PL =true;
						it.putExtra("data_item", PL_Num);
						it.putExtra("PL_num", PL_NUM);
						setResult(DatingShowActivity.rgb_num, it);
					} else {
						ToastUtils.getInstance().showToast("评论失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.getInstance().showToast("评论失败!");
			}
		});
	}

	@Override
	public void OnDownPullRefresh() {

	}

	/**
	 * The "删除" button is the negative one and deletes; "取消" has no listener and only closes the
	 * dialog.
	 */
	public void scgrpl(final int i) { // 删除个人评论
		AlertDialog dialog1 = new AlertDialog.Builder(this)
				.setTitle("是否删除此晒约评论?")
				.setNegativeButton("删除",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								delete_pl(i);
							}
						})
				.setPositiveButton("取消",
						null)
				.create();
		dialog1.show();
	}

	public void delete_pl(int i) {
		// The comment id is read from pl_list at the long-pressed position; token and user_id go
		// both in the query string and in the body.
		String url = CommUtils.getContext().getResources()
				.getString(R.string.http_qz)
				+ user_id
				+ "/datingshow/"
				+ bean.getId()
				+ "/"
				+ "comment/"
				+ pl_list.get(i).getId()
				+ "/"
				+ "?" + "token=" + token + "&user_id=" + user_id;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("token", token);
		http.send(HttpRequest.HttpMethod.DELETE, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.getInstance().showToast("删除失败");
						Log.e("删除个人出错", exception + "------------" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject json;
						try {
							json = new JSONObject(responseInfo.result);
							if (json.getInt("code") == 1000) {
								JSONObject obj=json.getJSONObject("data");
								num_pl=obj.getInt("comments_count");
								ToastUtils.getInstance().showToast("删除成功");
								it.putExtra("data_item", PL_Num);
								// Is_Delete_pl together with the new count in "PL_num" lets the
								// caller tell a comment delete from a post delete.
								it.putExtra("Is_Delete_pl", true);
								it.putExtra("PL_num", num_pl);
								setResult(DatingShowActivity.rgb_num, it);
								// The row is removed locally only after the server answers with
								// code 1000.
								pl_list.remove(i);
								adp.setmList(pl_list);
								adp.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void OnLoadingMore() {
		// Asks for page_num, the next page not yet loaded; once LoadMore is false, shows a toast
		// and hides the footer instead.
		if (LoadMore) {
			http_load(page_num);
		} else {
			ToastUtils.getInstance().showToast( "没有更多内容了");
			list.hideFootView();
		}
	}

	// 验证评论内容并发送
	public void yanzhen() {
		pl_content = pl_text.getText().toString();
		// Only a fully empty string is rejected; text of spaces alone is still sent.
		if (pl_content.isEmpty()) {
			ToastUtils.getInstance().showToast("评论内容不能为空!");
		} else {
			SendComment();
		}
	}

	// 隐藏软键盘
	public static void hideKeyBoard(Activity aty) {
		((InputMethodManager) aty
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(aty.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackDatingShowList_5: // 返回
			finish();
			break;
		case R.id.pinglun_Img: // 查看大图
			// Passes the photo's stored path without the file-server base as a one-item list.
			Intent it=new Intent(DatingShowPinglunActivity.this, PhotoViewActivity.class);
			ArrayList<String> list = new ArrayList<>();
			list.add(bean.getPhoto());
			it.putStringArrayListExtra("list",
					list);
			startActivity(it);
			break;
		case R.id.pinglun_tx:
			// Opens the author's profile using only the author's id.
			Intent userinfo = UserInfoActivity.getStartIntent("", "",
					bean.getUser().getId());
			startActivity(userinfo);
			break;
		case R.id.sypl_shanchu: // 删除晒约
			// Passes the position minus one and the post id into the confirm dialog.
			pd_sc(PL_Num - 1, bean.getId());
			break;
		case R.id.pinglun_fasong: // 发送评论
			yanzhen();
			break;
		default:
			break;
		}
	}

	// 删除晒约信息
	public void pd_sc(final int number, final int lyb_id) {
		AlertDialog dialog1 = new AlertDialog.Builder(this)
				.setTitle("是否删除此晒约信息?")
				.setNegativeButton("删除",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								delete_http(number, lyb_id);
							}
						})
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog1.show();
	}

	public void delete_http(final int page, final int id) {
		// Deletes the whole post by its id under the logged-in user's path, with token and user_id
		// in the body.
		String url = CommUtils.getContext().getResources()
				.getString(R.string.http_qz)
				+ user_id
				+ "/"
				+ "datingshow/"
				+ id
				+ "/";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("token", token);
		http.send(HttpRequest.HttpMethod.DELETE, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.getInstance().showToast("删除失败!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						try {
							JSONObject json = new JSONObject(result.result);
							if (json.getInt("code") == 1000) {
								ToastUtils.getInstance().showToast("删除成功!");
								it.putExtra("data_item", PL_Num);
								it.putExtra("Is_Delete", true);
								setResult(DatingShowActivity.rgb_num, it);
								// finish() does not stop this method, so the flag below is still
								// set when the screen was opened from personal settings.
								finish();
								if (geren_shezhi) {
									GR_SC = true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
