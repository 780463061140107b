/*
 * Shows the current user's guestbook posts in a list, fetched with an HTTP GET and parsed into
 * CommentsBean objects that the shared list_comm feeds to MessageboardAdapter. The header shows
 * the user's nickname and icon. A row tap, or the adapter's tzhuan callback, opens
 * MessageCommentsActivity with the chosen post and records its index in bean_item. Changes come
 * back through static flags checked in onResume: MessageBoardCommentActivity.IS_UPDATE triggers a
 * full reload, and MessageCommentsActivity.GR_SC removes the recorded row locally. onPause clears
 * IS_UPDATE.
 */
package com.rallavel.dating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rallavel.bean.CommentsBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.adapter.MessageboardAdapter;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.interfaces.TJump;
import com.rallavel.utils.HttpGetHelper;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageboardActivity extends Activity implements View.OnClickListener,
		TJump {
	/**
	 * Index into list_comm of the post last opened in MessageCommentsActivity. onResume removes
	 * this index when GR_SC is set, so it must still match the list's order at that point.
	 */
	private int bean_item;
	private ListView listView;
	/**
	 * This same list instance is handed to the adapter in initView and refilled in place by
	 * load_message, so clearing and adding here changes what the adapter holds.
	 */
	private List<CommentsBean> list_comm = new ArrayList<CommentsBean>();
	private CommentsBean comments;
	private MessageboardAdapter adp;
	/**
	 * Read once when the activity object is constructed; load_message builds the guestbook URL
	 * from it.
	 */
	private String user_id = SharePerefData.getInstance().getUser_id();
	private TextView name_geren;
	private CircleImageView img_tx;
	private int width = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messageboard);
		initView();
		load_message();
	}
	
	/**
	 * Stores the default display width in pixels. initView calls this before creating the adapter,
	 * so setPM receives the measured width rather than the initial 0.
	 */
	public void PM() {
		WindowManager wm = this.getWindowManager();  
		 width = wm.getDefaultDisplay().getWidth();  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A reload replaces the whole list from the server. The flag is only cleared in onPause,
		// so a resume that follows onCreate can load twice.
		if (MessageBoardCommentActivity.IS_UPDATE) {
			load_message();
		}
		if (MessageCommentsActivity.GR_SC) {
			// Removes the opened post locally instead of refetching, then resets the flag so a
			// later resume does not remove another row.
			list_comm.remove(bean_item);
			adp.setArrayList(list_comm);
			adp.notifyDataSetChanged();
			MessageCommentsActivity.GR_SC = false;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MessageBoardCommentActivity.IS_UPDATE = false;
	}

	private void initView() {
		PM();
		findViewById(R.id.btnBackMessageboard).setOnClickListener(this);
		findViewById(R.id.myboardcomment).setOnClickListener(this);
		
		name_geren = (TextView) findViewById(R.id.name_geren);
		
			 name_geren.setText(App.getInstance().getUser_2().getNickname());
		 
		img_tx = (CircleImageView) findViewById(R.id.liuyan_tx);
		// The icon URL is the getFile resource prefix followed directly by the current user's icon
		// value.
		String imgUrl = getResources().getString(R.string.getFile)+App.getInstance().getCurUser().getIcon();
		Bitmap_Util.setBitmap(this, img_tx, imgUrl);
		adp = new MessageboardAdapter(list_comm, this);
		adp.setTJump(this);
		adp.setPM(width);
		listView = (ListView) findViewById(R.id.listview);
		listView.setDividerHeight(0);
		listView.setAdapter(adp);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so onResume can drop this row if the detail screen reports it
				// removed; tzhuan records the index the same way for taps coming from the adapter.
				bean_item = position;
				Intent it = new Intent(MessageboardActivity.this,
						MessageCommentsActivity.class);
				it.putExtra("user_geren", true);
				Bundle bundle = new Bundle();
				bundle.putSerializable("liuyan_content",list_comm.get(position));
				it.putExtras(bundle);
				startActivityForResult(it, 1);
			}
		});
	}

	/**
	 * Results from the request-code-1 launches are ignored here; the detail screen reports back
	 * through the static flags read in onResume.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	

	/**
	 * Fetches <getUserInfo_1><user_id>/guestbook/. Only when the response code is 1000 is
	 * list_comm cleared and refilled with the parsed posts; any other code, or a JSONException,
	 * leaves the list and adapter unchanged.
	 */
	public void load_message() {
		String url = CommUtils.getContext().getResources()
				.getString(R.string.getUserInfo_1)
				+ user_id
				+ "/guestbook/";
		HttpGetHelper http = new HttpGetHelper();
		http.execute(url);
		http.setCallback(new HttpCallback() {
			@Override
			public void handleData(String response) {
				try {
					JSONObject json = new JSONObject(response);
					int c = json.getInt("code");
					if (c == 1000) {
						list_comm.clear();
						JSONArray arr = json.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							comments = new CommentsBean();
							JSONObject obj = arr.getJSONObject(i);
							comments.setId(obj.getInt("id"));
							comments.setContent(obj.getString("content"));
							comments.setTitle(obj.getString("title"));
							String user = obj.getJSONObject("user").toString();
							comments.setUser(new Gson().fromJson(user,
									UserInfoBean.class));
							comments.setCreated(obj.getString("created"));
							comments.setComments_count(obj.getInt("comment_count"));
							comments.setLike_count(obj.getInt("like_count"));
							comments.setLiked(obj.getInt("liked"));
							String photo = obj.getString("photo");
							// Photo holds 32-character entries joined by one separator character,
							// so n entries take 32n + n - 1 characters: 32, 65, 98, 131, 164 or
							// 197 for one to six. For 98, the slices 0–32, 33–65 and 66–98 skip
							// the separators at 32 and 65. Any other length gives an empty list,
							// while an empty string sets null instead.
							if (!photo.equals("") && photo != null) {
								List<String> photo_list = new ArrayList<String>();
								if (photo.length() == 32) {
									photo_list.add(photo);
								} else if (photo.length() == 65) {
									String icon = photo.substring(0,
											photo.indexOf(","));
									photo_list.add(icon);
									photo = photo.replace(icon + ",", "");
									photo_list.add(photo);
								} else if (photo.length() == 98) {
									String icon = photo.substring(0, 32);
									photo_list.add(icon);
									String icon_2 = photo.substring(33, 65);
									photo_list.add(icon_2);
									photo = photo.substring(66, 98);
									photo_list.add(photo);
								} else if (photo.length() == 131) {
									String icon = photo.substring(0, 32);
									photo_list.add(icon);
									String icon_2 = photo.substring(33, 65);
									photo_list.add(icon_2);
									String icon_3 = photo.substring(66, 98);
									photo_list.add(icon_3);
									photo = photo.substring(99, 131);
									photo_list.add(photo);
								} else if (photo.length() == 164) {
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
							 }else{
								 comments.setPhoto(null);
							 }
							list_comm.add(comments);
						}

						adp.setArrayList(list_comm);
						adp.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackMessageboard:
			finish();
			break;
		case R.id.myboardcomment:
			Intent intent = new Intent(MessageboardActivity.this,
					MessageBoardCommentActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Adapter callback that opens the same detail screen as a row tap and records the index for
	 * onResume.
	 */
	@Override
	public void tzhuan(int i) {
		bean_item = i;
		Intent it = new Intent(MessageboardActivity.this,
				MessageCommentsActivity.class);
		it.putExtra("user_geren", true);
		Bundle bundle = new Bundle();
		bundle.putSerializable("liuyan_content",list_comm.get(i));
		it.putExtras(bundle);
		startActivityForResult(it, 1);
	}
}
