/*
 * Shows one guestbook entry, received as a serialized CommentsBean, with its photos, like count
 * and paged comments, and lets the user post a comment, toggle the like, delete their own comments
 * or delete the entry. onCreate must run accept before initView, because initView reads bean and
 * zj_id, and initView must run PM before the photo grid adapter is built so that width is known.
 * Server responses update the views and set flags and counts that hc later packs into resultIntent
 * for the caller. Deleting the entry replaces that result with a separate intent and result code
 * 2.
 */
package com.rallavel.dating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rallavel.bean.CommentsBean;
import com.rallavel.bean.Comments_pl_Bean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.adapter.LybgridviewAdapter;
import com.rallavel.dating.adapter.MessageCommentsAdapter;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.listview.MyGridView;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCommentsActivity extends BaseActivity implements
		View.OnClickListener, OnRefreshListener {
	/**
	 * Set to true by delete() when the screen was opened with user_geren; nothing in this class
	 * sets it back to false.
	 */
	public static boolean GR_SC = false;
	private TextView pinglun, dianzan;
	private TextView content;
	private ImageView img, likeButton, commentButton;
	private TextView name, time;
	private CircleImageView avatar;
	/**
	 * Base address that initView puts in front of the author's icon path to load the avatar.
	 */
	private String url = CommUtils.getContext().getResources()
			.getString(R.string.getFile);
	private Button back;
	private MessageCommentsAdapter adp;
	private CommentsBean bean;
	private ArrayList<Comments_pl_Bean> list_pl, list_more;
	private MyGridView photoGrid;
	private ScrwLoadMoreListView commentList;
	private PasteEditText text_1;
	private String content_pl;
	private Button send_1;
	/**
	 * user_id and token are read once, when the activity object is built, and go with every
	 * request below.
	 */
	private String user_id = SharePerefData.getInstance().getUser_id();
	private String token = SharePerefData.getInstance().getToken();
	/**
	 * SUCCESS means something changed, DZ_SUCCESS that a like request succeeded and PL_SUCCESS
	 * that a comment was posted; hc reads all three and then clears them.
	 */
	private boolean SUCCESS = false, DZ_SUCCESS = false, PL_SUCCESS = false;
	/**
	 * Next page to request; Http_Load(1) resets it to 1 and it grows by one after each full page.
	 */
	private int  num = 1;
	/**
	 * Becomes false once a page returns fewer than 10 comments, so OnLoadingMore stops asking the
	 * server.
	 */
	private boolean LOAD_MORE = true;
	private Resources resources = CommUtils.getContext().getResources();
	/**
	 * One intent is reused for every setResult(0, ...) call, so extras put by an earlier comment
	 * deletion are still present when hc sends it again.
	 */
	private Intent resultIntent = new Intent();
	private int photo_num = 0;
	/**
	 * Set only for page 1; tells the response handler to empty list_pl before adding, so a reload
	 * replaces the list instead of appending.
	 */
	private boolean IS_LOAD = false;
	private LinearLayout linear;
	private String zj_id;
	/**
	 * The entry's position as sent by the caller under "messagenum" (0 if absent); it is echoed
	 * back as change_num or change_num_2.
	 */
	private int item_num;
	private TextView deleteText;
	private boolean user_geren = false;
	private RelativeLayout relative_liuyan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liuyan_pl);
		accept();
		initView();
		Http_Load(1);
	}

	public void accept() {
		// getExtras() below must be non-null and must hold a serializable "liuyan_content" entry,
		// or accept throws.
		item_num = this.getIntent().getIntExtra("messagenum", 0);
		user_geren = this.getIntent().getBooleanExtra("user_geren", false);
		bean = (CommentsBean) getIntent().getExtras().getSerializable(
				"liuyan_content");
		zj_id = App.getInstance().getUser_2().getId();
	}

	@SuppressLint("NewApi")
	public void initView() {
		PM();
		avatar = (CircleImageView) findViewById(R.id.lyb_tx);
		deleteText = (TextView) findViewById(R.id.lyb_shanchu_1);
		// The delete control stays visible only when the current user's id equals the entry
		// author's id; zj_id must not be null for this call.
		if (zj_id.equals(bean.getUser().getId())) {
			deleteText.setOnClickListener(this);
		} else {
			deleteText.setVisibility(View.GONE);
		}
		avatar.setOnClickListener(this);
		name = (TextView) findViewById(R.id.lyb_name);
		time = (TextView) findViewById(R.id.lyb_time);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		pinglun = ((TextView) findViewById(R.id.lyb_pinglun));
		dianzan = ((TextView) findViewById(R.id.lyb_dianzan));
		dianzan.setText(bean.getLike_count() + "");
		content = (TextView) findViewById(R.id.lyb_content);
		commentButton = (ImageView) findViewById(R.id.lyb_btpl);
		likeButton = (ImageView) findViewById(R.id.lyb_btzan);
		int dz_status = bean.getLiked();
		// Only a value of 1 changes the icon; any other value keeps the drawable from the layout.
		if (dz_status == 1) {
			Drawable drawable = resources.getDrawable(R.drawable.zan_ok_1);
			likeButton.setBackground(drawable);
		}
		likeButton.setOnClickListener(this);
		photoGrid = ((MyGridView) findViewById(R.id.pl_grd_2));
		linear = (LinearLayout) findViewById(R.id.lyb_linear);
		commentList = (ScrwLoadMoreListView) findViewById(R.id.list_lyb_pl);
		commentList.setMAX_More(true);
		text_1 = (PasteEditText) findViewById(R.id.lyb_pl_text1);
		send_1 = (Button) findViewById(R.id.lyb_pl_fasong);
		send_1.setOnClickListener(this);
		relative_liuyan = (RelativeLayout) findViewById(R.id.relative_liuyan);
		// Touching the container hides the soft keyboard; onTouch returns true only if some view
		// had focus and the keyboard was really hidden, otherwise the touch keeps going.
		relative_liuyan.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				InputMethodManager imm = (InputMethodManager) MessageCommentsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
				View focus = MessageCommentsActivity.this.getCurrentFocus();
				return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		});
		list_pl = new ArrayList<Comments_pl_Bean>();
		list_more = new ArrayList<Comments_pl_Bean>();
		// The adapter is given list_pl itself, so the later setmList calls hand it the same list
		// after it has been changed in place.
		adp = new MessageCommentsAdapter(list_pl, CommUtils.getContext());
		commentList.setAdapter(adp);
		commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
			
				// Only the author of a comment gets the delete dialog on long press; this zj_id
				// shadows the field and is read again on each press.
				if (list_pl.size()>0){
					String pl_user = list_pl.get(position).getUser().getId();
					String zj_id = App.getInstance().getUser_2().getId();
					if (pl_user.equals(zj_id)){
							scgrpl(position);
					}
				}
			
				// Returning false reports the long press as not handled.
				return false;
			}
		});
		Bitmap_Util.setBitmap(CommUtils.getContext(), avatar, url
				+ bean.getUser().getIcon());
		name.setText(bean.getUser().getNickname());
		time.setText(bean.getCreated());
		pinglun.setText(bean.getComments_count() + "");
		// content must be non-null; an empty text hides the text view, but the empty string is
		// still set.
		if (bean.getContent().equals("")) {
			content.setVisibility(View.GONE);
		}
		content.setText(bean.getContent());
		linear.setVisibility(View.VISIBLE);
		// The photo grid shows only for a non-empty photo list; the cast requires the bean to hold
		// an ArrayList at runtime.
		if (bean.getPhoto() != null && !bean.getPhoto().isEmpty()) {
			if (bean.getPhoto().size() > 0) {
				photo_num = bean.getPhoto().size();
				ArrayList<String> list = (ArrayList<String>) bean.getPhoto();
				photoGrid.setAdapter(new LybgridviewAdapter(list, this, width));
			}
		} else {
			linear.setVisibility(View.GONE);
		}
		photoGrid
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						intoImg(position);
					}
				});
	}

	public void scgrpl(final int position) {
		// The negative button runs the deletion and the positive one only closes the dialog.
		new AlertDialog.Builder(this).setTitle("是否删除评论?")
				.setNegativeButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						http_sc_pl(position);
					}
				}).setPositiveButton("取消", null).show();
	}

	/**
	 * Comment count as last reported by the server after a delete or post; sent back as
	 * pinglun_num_0.
	 */
	private int num_pl;

	/**
	 * Builds http_qz + user_id + "/guestbook/" + entry id + "/comment/" + comment id + "/", e.g.
	 * user 7, entry 12 and comment 30 end in "7/guestbook/12/comment/30/"; user_id and token go
	 * both in the query string and in the body.
	 */
	public void http_sc_pl(final int position) {
		String url = CommUtils.getContext().getResources()
				.getString(R.string.http_qz)
				+ user_id
				+ "/"
				+ "guestbook/"
				+ bean.getId() + "/comment/" + list_pl.get(position).getId()+"/";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("token", token);
		http.send(HttpRequest.HttpMethod.DELETE, url+"?token="+token+"&user_id="+user_id, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {	
				ToastUtils.getInstance().showToast("删除失败");
				Log.e("删除个人出错", exception + "------------" + message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				try {
					JSONObject json = new JSONObject(arg0.result);
					// Only code 1000 counts as success; any other code, or a parse error, changes
					// nothing on screen.
					if (json.getInt("code") == 1000) {
						JSONObject obj = json.getJSONObject("data");
						 num_pl = obj.getInt("comments_count");
						ToastUtils.getInstance().showToast("删除成功");
						// The result is set right away, so the caller gets the new count even if
						// hc has nothing to report later.
						resultIntent.putExtra("change_num", item_num);
						resultIntent.putExtra("Is_Delete_pl", true);
						resultIntent.putExtra("pinglun_num_0", num_pl);
						setResult(0, resultIntent);
						// The comment is removed locally by the position captured when the dialog
						// opened, instead of reloading the page.
						list_pl.remove(position);
						adp.setmList(list_pl);
						adp.notifyDataSetChanged();
						pinglun.setText(num_pl+"");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads one page of comments from getUserInfo_1 + user_id + "/guestbook/" + entry id +
	 * "/comment/", adding "?page=N" past page 1; e.g. page 3 ends in "comment/?page=3".
	 */
	public void Http_Load(int page) {
		String http_url;

		if (page == 1) {
			http_url = CommUtils
					.getContext()
					.getResources()
					.getString(R.string.getUserInfo_1)
					+ user_id
					+ "/"
					+ "guestbook/"
					+ bean.getId()
					+ "/"
					+ "comment/";
			IS_LOAD = true;
			num = 1;
			LOAD_MORE = true;
		} else {
			http_url = CommUtils
					.getContext()
					.getResources()
					.getString(R.string.getUserInfo_1)
					+ user_id
					+ "/"
					+ "guestbook/"
					+ bean.getId()
					+ "/"
					+ "comment/?page=" + page;
		}

		HttpGetHelper http = new HttpGetHelper();
		http.setCallback(new HttpCallback() {

			@Override
			public void handleData(String str) {
				try {
					// The list is cleared when the response arrives, not when the request starts,
					// so old comments stay visible until then.
					if (IS_LOAD) {
						list_pl.clear();
						IS_LOAD = false;
					}
					JSONObject json = new JSONObject(str);
					if (json.getInt("code") == 1000) {
						Comments_pl_Bean bean;
						JSONArray arr = json.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							bean = new Comments_pl_Bean();
							bean.setId(arr.getJSONObject(i).getInt("id"));
							// The nested "user" object is turned back into a string and parsed by
							// Gson into a UserInfoBean.
							UserInfoBean user_bean = new Gson().fromJson(
									arr.getJSONObject(i).getString("user"),
									UserInfoBean.class);
							bean.setUser(user_bean);
							bean.setContent(arr.getJSONObject(i).getString(
									"content"));
							bean.setCreated(arr.getJSONObject(i).getString(
									"created"));
							list_pl.add(bean);
						}

						// Pages are taken to hold 10 items: if page 1 returns 10, num becomes 2
						// and the next load-more asks for page 2; if that returns 4, LOAD_MORE
						// turns false.
						if (arr.length() < 10) {
							LOAD_MORE = false;
						} else {
							num = num + 1;
						}
						commentList.hideFootView();
						adp.setmList(list_pl);
						adp.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		http.execute(http_url);
	}

	/**
	 * Posts content_pl with an empty photo field; on success it clears the input, hides the
	 * keyboard, shows the new count and reloads page 1 so the new comment appears.
	 */
	public void send_pl() {
		String http_url = CommUtils.getContext().getResources()
				.getString(R.string.getUserInfo_1)
				+ user_id
				+ "/"
				+ "guestbook/" + bean.getId() + "/" + "comment/";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("token", token);
		params.addBodyParameter("content", content_pl);
		params.addBodyParameter("photo", "");
		http.send(HttpRequest.HttpMethod.POST, http_url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.getInstance().showToast("评论失败!!!!");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					Log.e("mmk", json.toString());
					if (json.getInt("code") == 1000) {
						try {
							ToastUtils.getInstance().showToast("评论成功!");
							text_1.setText("");
							hideKeyBoard(MessageCommentsActivity.this);
							JSONObject json_1 = json.getJSONObject("data");
							num_pl = json_1.getInt("comments_count");
							pinglun.setText(num_pl+"");
							num =1;
							Http_Load(1);
							// These flags make hc report the new comment count when the screen is
							// left.
							SUCCESS = true;
							PL_SUCCESS = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, hc stores the result before finish so the caller receives it.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			hc();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 发表评论
	public void yanzhen() {
		// Only a zero-length input is refused; text made only of spaces is sent as it is.
		content_pl = text_1.getText().toString();
		if (content_pl.length()>0){
			if (content_pl.equals("")) {
				ToastUtils.getInstance().showToast("请输入您的评论");
				return;
			}
		}
		if (content_pl.isEmpty()){
			ToastUtils.getInstance().showToast("评论内容不能为空!");
			return;
		}
		send_pl();
	}

	 // 收起键盘
    public static void hideKeyBoard(Activity aty)
    {
          ((InputMethodManager) aty
                  .getSystemService(Context.INPUT_METHOD_SERVICE))
                  .hideSoftInputFromWindow(aty.getCurrentFocus()
                          .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

	@Override
	public void OnDownPullRefresh() {
	}

	/**
	 * num already holds the next page, since Http_Load advanced it after the last full page.
	 */
	@Override
	public void OnLoadingMore() {
		if (LOAD_MORE) {
			Http_Load(num);
		} else {
			commentList.hideFootView();
			ToastUtils.getInstance().showToast("没有更多数据了");
		}
	}
	/**
	 * 1 after the server answers "liked", 0 after "canceled like"; it is not loaded from bean, so
	 * it only means something once a like request has succeeded.
	 */
	private	int DZ_STATUS;

	// 点赞
	public void dianzan() {
		// Posts to lyb_dz + entry id; the server toggles the like and its "result" field says
		// which state was reached.
		String url = CommUtils.getContext().getResources()
				.getString(R.string.lyb_dz)
				+ bean.getId() + "/";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("token", token);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					if (json.getInt("code") == 1000) {
						JSONObject obj = json.getJSONObject("data");
						String dz_status = obj.getString("result");
						// Any other result string keeps the icon and DZ_STATUS as they were, but
						// the like count below is still updated.
						if (dz_status.equals("canceled like")) {
							DZ_STATUS = 0;
							Drawable drawable = resources
									.getDrawable(R.drawable.comment4);
							likeButton.setBackground(drawable);

						} else if (dz_status.equals("liked")) {
							DZ_STATUS = 1;
							Drawable drawable = resources
									.getDrawable(R.drawable.zan_ok_1);
							likeButton.setBackground(drawable);
						}
						 num_dz = obj.getInt("like_count");
						 dianzan.setText( num_dz+"");
						SUCCESS = true;
						DZ_SUCCESS = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private int num_dz;
	/**
	 * Adds extras only if something changed since the last call, always with change_num, and uses
	 * result code 0; clearing the flags makes a second call without new changes do nothing.
	 */
	public void hc() {
		if (SUCCESS) {
			if (DZ_SUCCESS) {
				resultIntent.putExtra("dz_num", num_dz);
				resultIntent.putExtra("dz_status", DZ_STATUS);
			}
			if (PL_SUCCESS) {
				resultIntent.putExtra("pinglun_num_0", num_pl);
			}
			resultIntent.putExtra("change_num", item_num);
			setResult(0, resultIntent);
			SUCCESS = false;
			DZ_SUCCESS = false;
			PL_SUCCESS = false;
		}
	}

	// 删除留言
	public void delete() {
		String url = CommUtils.getContext().getResources()
				.getString(R.string.http_qz)
				+ user_id
				+ "/"
				+ "guestbook/"
				+ bean.getId() + "/";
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
					if (json.getInt("code") == 1000) {
						ToastUtils.getInstance().showToast("删除成功!");
						Intent it_2 = new Intent();
						it_2.putExtra("change_num_2", item_num);
						setResult(2, it_2);
						if(user_geren){
							MessageCommentsActivity.GR_SC = true;
						}
						MessageCommentsActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * As in scgrpl, the negative button deletes and the positive one only dismisses.
	 */
	public void pd_sc() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("是否删除此留言信息?");
		dialog.setNegativeButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				delete();
			}
		});
		dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = dialog.create();
		noticeDialog.show();
	}

	// 图片缩放

	public void intoImg(int position) {
		Intent it = new Intent(this, PhotoViewActivity.class);
		ArrayList<String> list = new ArrayList<>();
		it.putStringArrayListExtra("list", (ArrayList<String>) bean.getPhoto());
		it.putExtra("mCurrOnclicked", position);
		startActivity(it);
	}

	/**
	 * Screen width in pixels, 0 until PM runs; it is passed to LybgridviewAdapter.
	 */
	private int width = 0;

	public void PM() {
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			hc();
			finish();
			break;
		case R.id.lyb_tx:
			Intent it = UserInfoActivity.getStartIntent("","",bean.getUser().getId());
			startActivity(it);
			break;
		case R.id.lyb_shanchu_1:
			pd_sc();
			break;
		case R.id.lyb_btzan:
			dianzan();
			break;
		case R.id.lyb_pl_fasong:
			yanzhen();
			break;
		case R.id.lyb_img1:
			intoImg(0);
			break;
		case R.id.lyb_img2:
			intoImg(1);
			break;
		case R.id.lyb_img3:
			intoImg(2);
			break;
		}
	}
}
