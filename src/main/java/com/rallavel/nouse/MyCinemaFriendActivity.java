/*
 * Shows the signed-in user's friends in a list sorted by the first pinyin letter of each nickname,
 * with a letter side bar for jumping and a search box that filters through the adapter. On
 * creation it wires the views, builds an empty adapter, loads the stored contacts from the
 * database, then fetches the friend list over HTTP. Each friend in the response is written to the
 * contact cache and the database and turned into a sortable row. Tapping a row either confirms
 * forwarding a chat message to that friend and then opens the chat, or opens the friend's profile
 * when a stored contact has the same nickname.
 */
package com.rallavel.nouse;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.dating.AddContactActivity;
import com.rallavel.dating.R;
import com.rallavel.dating.UserInfoActivity;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.activity.MyAlertDialog;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.cache.ContactCache;
import com.rallavel.group.database.ContactDatabase;
import com.rallavel.sort.utils.CharacterParser;
import com.rallavel.sort.utils.PinyinComparator;
import com.rallavel.sort.utils.SideBar;
import com.rallavel.sort.utils.SortFriendAdapter;
import com.rallavel.sort.utils.SortModel;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rallavel.framework.log.Logdeal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的影院好友的类
 */
public class MyCinemaFriendActivity extends BaseActivity implements View.OnClickListener {

	/** 从消息转发界面，转跳转到好友列表 */
	public static final String FORWARD_MESSAGE_KEY = "forwardMessage";

	/**
	 * Read once, when the activity object is constructed; both go into the friend request URL, so
	 * this instance does not see a later login change.
	 */
	private String user_id = SharePerefData.getInstance().getUser_id();
	private String token = SharePerefData.getInstance().getToken();
	private Button btnBackmycinemafriend;// 返回
	private EditText edSearch;// 查询好友
	private SortFriendAdapter adapter;
	private ImageView btnAddContact;
	private ListView listview;
	private ProgressDialog dialog_jd;// 加载框
	private List<Contactbean> mcontactList;// 存储从数据库里获取的联系人信息;
	/**
	 * Rows built from the server response; http_friend appends to this list and hands it to the
	 * adapter after the sort letters are set.
	 */
	ArrayList<SortModel> list = new ArrayList<SortModel>();
	private static final String TAG = "MyCinemaFriendActivity";
	private List<SortModel> SourceDateList;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Set by a click in forward mode and read in onActivityResult to choose the chat target.
	 */
	protected SortModel selectUser;//转发消息选中的好友
	private ContactDatabase datebase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cinema_friend);

		this.initView();
		
	}

	/**
	 * The adapter starts empty and gets the pinyin comparator before any rows, so rows added later
	 * by http_friend can be ordered by it.
	 */
	private void initAdapter() {
		adapter = new SortFriendAdapter(new ArrayList<SortModel>(), this);
		adapter.setComparator(pinyinComparator);
		listview.setAdapter(adapter);
	}

	private void initView() {
		btnAddContact = (ImageView) findViewById(R.id.btnAddContact);
		btnAddContact.setOnClickListener(this);
		btnBackmycinemafriend = (Button) findViewById(R.id.btnBackmycinemafriend);
		btnBackmycinemafriend.setOnClickListener(this);

		listview =(ListView) findViewById(R.id.pop_listview);
		edSearch = (EditText)findViewById(R.id.edSearch);

		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar)findViewById(R.id.sidrbar);
		dialog = (TextView)findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no row starts with the touched letter; the
				// list then keeps its scroll position, e.g. touching "Q" with no Q friends changes
				// nothing.
				if(position != -1){
					listview.setSelection(position);
				}

			}
		});
		// initAdapter must run first, because the listeners and the HTTP callback set up in
		// initData all use adapter.
		this.initAdapter();
		this.initData();
	}

	private void initData() {
		datebase = new ContactDatabase();
		mcontactList = new ArrayList<Contactbean>();
	
		// This database snapshot is what profile clicks are matched against; http_friend reloads it
		// after it has stored the friends.
		mcontactList =datebase.loadBean();	
		Log.e("从数据库取出的数据",mcontactList.toString());

		// The request is asynchronous: the listeners below are attached at once, while rows appear
		// only when the response arrives.
		http_friend();
		// 查询好友

		edSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ArrayList<SortModel> list = adapter.getSortModel();
				// Any non-empty search text is filtered; clearing the text re-adds the
				// adapter's stored list.
				if (s.length() > 0) {
					adapter.getFilter().filter(s.toString());
				} else {
					adapter.addItemList(list);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// 单击好友进入好友资料界面，转发时确认发送给该好友
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				List<SortModel> list_px =SortFriendAdapter.list_px;
				//当转发消息的时候
				if (getIntent().getBooleanExtra(FORWARD_MESSAGE_KEY, false)) {
					selectUser = (SortModel) adapter.getItem(position);
					Logdeal.D(TAG,"MyCinemaFriendActivity.initData().:onItemClick----是转发,发送给"+selectUser);
	                Intent intent = new Intent(MyCinemaFriendActivity.this, MyAlertDialog.class);
	                intent.putExtra("cancel", true);
	                intent.putExtra("titleIsCancel", true); 
	                intent.putExtra("msg", getString(R.string.confirm_forward_to, selectUser.getName() ));
	                // onActivityResult checks only the result code, not this request code 1.
	                startActivityForResult(intent, 1);
				} else {
					// The profile path reads the clicked row from the adapter, and opens a profile
					// only when a database contact has the same nickname as the clicked entry;
					// otherwise the click does nothing.
					if (list_px.size() != 0) {
						// Contacts are scanned in database order and the first nickname match
						// wins; the profile is opened with the clicked row's id, not the
						// contact's.
						for (int i = 0; i < mcontactList.size(); i++) {
							String px_name = adapter.getItem(position).getName();
							String hxname = mcontactList.get(i).getNickname();

							if (hxname.equals(px_name)) {
								Intent it = UserInfoActivity.getStartIntent("", "", adapter.getItem(position).getId());
								startActivity(it);
								return;
							}

						}

					}

				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a cancelled confirmation dialog, leaves this screen open and
		// sends nothing.
		if (resultCode == RESULT_OK) {
			try {
				// Closes a chat screen that is already open; any exception, including a
				// NullPointerException when no instance is set, is swallowed so the new chat can
				// still start.
				ChatActivity.activityInstance.finish();
			} catch (Exception e) {} 
			// 进入聊天页面
			Intent intent = new Intent(MyCinemaFriendActivity.this, ChatActivity.class);
			if (selectUser == null) {//防止转发空指针异常
				return;
			}
			// The chat is addressed by the friend's huanxin username from the response, not by the
			// numeric id; forward_msg_id is passed on unchanged from the intent that started this
			// screen.
			intent.putExtra("userId", selectUser.getHx_name());
			intent.putExtra("forward_msg_id",
					getIntent().getStringExtra("forward_msg_id"));
			Logdeal.D(TAG,"MyCinemaFriendActivity::onActivityResult--发送给--"+selectUser+"消息id"+getIntent().getStringExtra("forward_msg_id"));
			startActivity(intent);
			// Finishing here keeps the picker out of the back stack behind the new chat.
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	private void http_friend() {
		// Shown before the request; it is dismissed both in the success path's finally block and
		// in onFailure.
		dialog_jd = new ProgressDialog(this);
		dialog_jd.setMessage("请稍候...");
		dialog_jd.show();

		// The URL is the string resource, then the user id, then "/friend/", then the query; with
		// user id 42 the tail reads "42/friend/?user_id=42&token=" followed by the token.
		String user_friend_url = CommUtils
				.getContext().getResources().getString(R.string.getUserInfo_1)
				+ user_id + "/friend/" + "?user_id=" + user_id + "&"
				+ "token=" + token;

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, user_friend_url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							CJSONObject json = new CJSONObject(responseInfo.result);
							// On a reply that is not a success, nothing is parsed or added, but
							// the finally block still dismisses the dialog.
							if (json.isSuc()) {

								Log.e("返回的好友数据", json.toString());

								JSONArray arr = json.getJSONArray("data");

								// Every element must carry all keys read below; a missing key
								// throws JSONException, which skips the adapter update for this
								// whole response, though rows appended before it stay in list.
								for (int i = 0; i < arr.length(); i++) {
									Contactbean contactbean = new Contactbean();
									contactbean.setNickname(arr.getJSONObject(i).getString("nickname"));
									contactbean.setHuanxin(arr.getJSONObject(i).getJSONObject("huanxin").getString("username"));
									// The numeric id is kept as text, e.g. 1057 becomes "1057";
									// the row below gets the same string.
									contactbean.setKingvId(arr.getJSONObject(i).getInt("id") + "");
									contactbean.setCity(arr.getJSONObject(i).getString("hometown"));
									contactbean.setIcon(arr.getJSONObject(i).getString("icon"));
									contactbean.setHobby(arr.getJSONObject(i).getString("hobby"));
									contactbean.setLevel_dsp(arr.getJSONObject(i).getString("level_dsp"));
									contactbean.setCareer(arr.getJSONObject(i).getString("career"));
									contactbean.setFavorite_movie(arr.getJSONObject(i).getString("favorite_movie"));
									contactbean.setMood(arr.getJSONObject(i).getString("mood"));
									contactbean.setAddress(arr.getJSONObject(i).getString("address"));
									contactbean.setHaunt(arr.getJSONObject(i).getString("haunt"));
									contactbean.setGender(arr.getJSONObject(i).getString("gender"));
									contactbean.setAge(arr.getJSONObject(i).getString("age"));
									contactbean.setEmail(arr.getJSONObject(i).getString("email"));
									contactbean.setBirthday(arr.getJSONObject(i).getString("birthday"));
									contactbean.setStar_sign(arr.getJSONObject(i).getString("star_sign"));
									//将联系人写入缓存
									ContactCache.getInstance().putCache(contactbean);
									//数据库
									ContactCache.getInstance().putDatabase( contactbean);
									
									
									// A row carries only the name, huanxin username, id and
									// gender; its sort letter is filled in later by changePinYin.
									SortModel mSortModel = new SortModel();

									mSortModel.setName(arr.getJSONObject(i).getString("nickname"));
									mSortModel.setHx_name(arr.getJSONObject(i).getJSONObject("huanxin").getString("username"));

									mSortModel.setId(arr.getJSONObject(i).getInt("id") + "");
									mSortModel.setGender(arr.getJSONObject(i).getString("gender"));

									list.add(mSortModel);

									Log.e("mSortModel----------" + i,mSortModel.toString());
								}

								// 为源数据设置拼音首字母

								list = changePinYin(list);
								// Reloaded after the loop so the profile lookup in the click
								// listener sees the friends just written.
								mcontactList = datebase.loadBean();
								adapter.addItemList(list);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}finally{
	
				           // A failing dismiss is only printed, so it cannot escape the callback.
				           if(dialog_jd!=null && dialog_jd.isShowing()){
				        	   try {
								dialog_jd.dismiss();
								} catch (Exception e) {
								e.printStackTrace();
								}
				           }
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if(dialog_jd!=null && dialog_jd.isShowing()){
				        	   try {
								dialog_jd.dismiss();
								} catch (Exception e) {
								e.printStackTrace();
								}
				           }
					}
				});

	}

	/**
	 * Converts each name to pinyin and keeps the upper-cased first character when it is A-Z,
	 * otherwise "#"; e.g. pinyin "zhang" gives "Z", while pinyin starting with a digit gives "#".
	 * The list is changed in place, and the same list is returned.
	 */
	private ArrayList<SortModel> changePinYin(ArrayList<SortModel> date) {
		// 为list里面的数据设置拼音首字母，非A-Z的设为#
		for (int i = 0; i < date.size(); i++) {
			String pinyin = characterParser.getSelling(date.get(i).getName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				date.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				date.get(i).setSortLetters("#");
			}
		}
		return date;
	}

	/**
	 * Sends the text to the adapter's filter, the same call the search watcher makes for non-empty
	 * text.
	 */
	private void filterData(String filterStr) {
		Logdeal.D(TAG, " filterData " + filterStr);
		adapter.getFilter().filter(filterStr);
	}

	@Override
	public void onClick(View v) {
		// Only the back and add-contact views are registered with this listener; any other id
		// falls through and does nothing.
		switch (v.getId()) {
	
		// 返回
		case R.id.btnBackmycinemafriend:
			finish();
			return;

		// 添加好友
		case R.id.btnAddContact:
			Intent intent = new Intent(MyCinemaFriendActivity.this,AddContactActivity.class);
			startActivity(intent);
			return;
		}
	}

}
