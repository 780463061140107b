/*
 * Lets the user tick contacts to add to a chat group and hands their huanxin usernames back to the
 * calling screen. onCreate fills contactbeansList from the local contact database, falling back to
 * a background friend download when the database is empty. It then merges in the SDK helper's
 * contact map and binds the list to a PickContactAdapter. The adapter keeps one boolean per row in
 * isCheckedArray, written by each row checkbox's listener, and getToBeAddMembers reads that array
 * when save is pressed. Users already in the group (exitingMembers) are shown gray and forced on,
 * but they are never returned.
 */
package com.rallavel.framework.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.sydedex.utils.DemoHXSDKHelperNew;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.framework.thread.CacheThread;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.cache.ContactCache;
import com.rallavel.group.database.ContactDatabase;
import com.rallavel.widget.CircleImageView;
import com.rallavel.widget.Sidebar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选人
 * 
 */
public class GroupPickContactsActivity extends BaseActivity {
	 
	protected static final String TAG = "GroupPickContactsActivity";
	private ListView listView;
	/**
	 * Huanxin usernames already in the group being edited. It is empty when a new group is created
	 * and never null after onCreate, and it is used both to lock rows on and to filter the result.
	 */
	private List<String> exitingMembers;
	/**
	 * When true, checking one row clears every other slot in isCheckedArray; nothing in this class
	 * sets it, so it stays false.
	 */
	private boolean isSignleChecked;
	private PickContactAdapter contactAdapter;
	protected boolean isCreatingNewGroup;
	/**
	 * Replaced by the database result in initData, which onCreate calls right after creating this
	 * list.
	 */
	private List<Contactbean> contactbeansList ;
	private ContactDatabase mContactDatabase;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pick_contacts);
		contactbeansList = new ArrayList<Contactbean>();
		// Must run before the sort and the merge below, because it replaces contactbeansList
		// rather than adding to it.
		initData();
		
		
		String groupName = getIntent().getStringExtra("groupName");
		String groupid = getIntent().getStringExtra("groupId");
		if (groupid == null) { // create a new group
			isCreatingNewGroup = true;
		}else {
			// Otherwise the current members are read from the chat SDK's locally known group with
			// that id.
			EMGroup group = EMGroupManager.getInstance().getGroup(groupid);
			exitingMembers = group.getMembers();
		}
		// Normalised to an empty list so the contains checks in the adapter and in
		// getToBeAddMembers never see null.
		if (exitingMembers == null) {
			exitingMembers = new ArrayList<String>();
		}
		 // Orders by nickname only the rows loaded by initData; the helper contacts added next are
		 // appended after them in the map's iteration order.
		 Collections.sort(contactbeansList, new Comparator<Contactbean>() {
			@Override
			public int compare(Contactbean lhs, Contactbean rhs) {
				return lhs.getNickname().compareTo(rhs.getNickname());
			}
		});
	

		// These are added without checking whether the same contact was already loaded from the
		// database.
		Map<String,Contactbean> users = ((DemoHXSDKHelperNew)DemoHXSDKHelperNew.getInstance()).getContactList();
			if(null != users){
				for(Contactbean user:users.values()){
					// skip the built-in list entries
					if (!(user.getNickname().equals("item_new_friends") || user.getNickname().equals("item_groups")
							|| user.getNickname().equals("item_chatroom")|| user.getNickname().equals("item_robots"))){
						contactbeansList.add(user);
					}
				}
			}
		
		listView = (ListView) findViewById(R.id.list);
		// The adapter sizes its checked array from this list now, so rows must not be added to
		// contactbeansList after this point or getView would index past the array.
		contactAdapter = new PickContactAdapter(this, R.layout.row_contact_with_checkbox, contactbeansList);
		listView.setAdapter(contactAdapter);
		
		Sidebar sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		// Tapping anywhere on a row toggles its checkbox, which fires that row's
		// OnCheckedChangeListener and so updates isCheckedArray.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
				checkBox.toggle();
			}
		});
	}

	/**
	 * Loads cached contacts. When the database has none, it starts a background friend download
	 * instead, but that result is not put into contactbeansList, so the screen opens with no rows
	 * that time.
	 */
	private void initData() {
		mContactDatabase = new ContactDatabase();
		
		contactbeansList = mContactDatabase.loadBean();
		Logdeal.E(TAG, TAG+"::initData--contactDatabase.loadBean().size--"+contactbeansList.size());
		
		if(contactbeansList.size()==0){
			getFriendsFromNet();
		}
	}

	

	/**
	 * Fetches the user's friend list from the server and stores each friend in ContactCache's
	 * memory cache and in the database. The URL is the getUserInfo_1 resource, then the user id,
	 * then "/friend/", then the token suffix from SystemDataUtil.
	 */
	private void getFriendsFromNet() {
		String url = CommUtils.getContext().getResources().getString(
				R.string.getUserInfo_1)
				+ SharePerefData.getInstance().getUser_id()
				+ "/friend/"
				+ SystemDataUtil.addTokenId_questionMark();

		Logdeal.E(TAG, TAG+"::getFriendsFromNet---url-" + url);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					CJSONObject json = new CJSONObject(responseInfo.result);
					// A response whose envelope is not a success is ignored without logging.
					if (json.isSuc()) {
						Logdeal.E(TAG, TAG+".getFriendsFromNet()."
								+ "::onSuccess----" + responseInfo.toString());

						JSONArray arr = json.getJSONArray("data");

						// Each entry must carry every key read below plus a huanxin object with
						// username. getString throws JSONException on a missing key, which ends
						// the loop, so friends after a bad entry are not saved while earlier ones
						// stay saved.
						for (int i = 0; i < arr.length(); i++) {
							Contactbean contactbean = new Contactbean();

							contactbean.setNickname(arr.getJSONObject(i)
									.getString("nickname"));
							contactbean.setHuanxin(arr.getJSONObject(i)
									.getJSONObject("huanxin")
									.getString("username"));
							contactbean.setKingvId(arr.getJSONObject(i)
									.getString("uid"));

							contactbean.setCity(arr.getJSONObject(i).getString(
									"hometown"));
							contactbean.setIcon(arr.getJSONObject(i).getString(
									"icon"));

							contactbean.setHobby(arr.getJSONObject(i)
									.getString("hobby"));
							contactbean.setLevel_dsp(arr.getJSONObject(i)
									.getString("level_dsp"));
							contactbean.setCareer(arr.getJSONObject(i)
									.getString("career"));
							contactbean.setFavorite_movie(arr.getJSONObject(i)
									.getString("favorite_movie"));
							contactbean.setMood(arr.getJSONObject(i).getString(
									"mood"));
							contactbean.setAddress(arr.getJSONObject(i)
									.getString("address"));
							contactbean.setHaunt(arr.getJSONObject(i)
									.getString("haunt"));
							contactbean.setGender(arr.getJSONObject(i)
									.getString("gender"));
							contactbean.setAge(arr.getJSONObject(i).getString(
									"age"));
							contactbean.setEmail(arr.getJSONObject(i)
									.getString("email"));
							contactbean.setBirthday(arr.getJSONObject(i)
									.getString("birthday"));
							contactbean.setStar_sign(arr.getJSONObject(i)
									.getString("star_sign"));

							// 保存本地
							ContactCache.getInstance().putCache(contactbean);
							ContactCache.getInstance().putDatabase(contactbean);

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Network failures are only logged; nothing is retried and no message is shown.
			@Override
			public void onFailure(HttpException error, String msg) {
				Logdeal.E(TAG, TAG+".getFriendsFromNet()" + "::onFailure----"
						+ error);
			}
		});

	}
	
	/**
	 * Returns RESULT_OK with the new members as a String array under "newmembers". For example,
	 * ticking a and b where a is already a member returns [b].
	 */
	public void save(View v) {
		
		setResult(RESULT_OK, new Intent().putExtra("newmembers", getToBeAddMembers().toArray(new String[0])));
		
		finish();
	}

	/**
	 * 获取选中了的
	 * @return
	 */
	private List<String> getToBeAddMembers() {
		// Walks isCheckedArray by index, pairing slot i with adapter row i. Existing members are
		// skipped even though their slots are true, so the result holds only newly added
		// usernames.
		List<String> members = new ArrayList<String>();
		int length = contactAdapter.isCheckedArray.length;
		for (int i = 0; i < length; i++) {
			String username = contactAdapter.getItem(i).getHuanxin();
			if (contactAdapter.isCheckedArray[i] && !exitingMembers.contains(username)) {
				members.add(username);
			}
		}
		return members;
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Adds a stored checkbox state per row to ContactAdapter; because isCheckedArray outlives the
	 * row views, ticks survive view recycling.
	 */
	private class PickContactAdapter extends ContactAdapter {
		
		private boolean[] isCheckedArray;

		public PickContactAdapter(Context context, int resource, List<Contactbean> users) {
			super(context, resource, users);
			// One slot per row, fixed at construction, all starting unchecked.
			isCheckedArray = new boolean[users.size()];
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = super.getView(position, convertView, parent);
			final String username = getItem(position).getHuanxin();
			final CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
			// Existing members get the gray selector so they read as locked.
			if (exitingMembers != null && exitingMembers.contains(username)) {
				checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_selector);
			} else {
				checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
			}
			
			String icon = getItem(position).getIcon();
			CircleImageView cimg = (CircleImageView) view.findViewById(R.id.avatar);
			loadContactIcon(cimg, getItem(position).getHuanxin(), icon);
			
			if (checkBox != null) {
				// The listener is attached before the setChecked calls below. Restoring the state
				// of a recycled view then fires this row's listener rather than the previous
				// row's, which would write into the wrong slot.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Unticking an existing member is undone here, and true is recorded so the
						// row stays locked on.
						if (exitingMembers.contains(username)) {
							isChecked = true;
							checkBox.setChecked(true);
						}
						isCheckedArray[position] = isChecked;
						
						// Single-choice mode clears every other slot and redraws, so other visible
						// checkboxes pick up false.
						if(isSignleChecked && isChecked){
							for(int i=0;i<isCheckedArray.length;i++){
								if(i!=position)
									isCheckedArray[i] = false;
							}
							contactAdapter.notifyDataSetChanged();
						}
					}
				});
				// Writes the stored state back into the possibly recycled checkbox, with existing
				// members forced to true.
				if (exitingMembers.contains(username)) {
					checkBox.setChecked(true);
					isCheckedArray[position] = true;
				} else {
					checkBox.setChecked(isCheckedArray[position]);
				}
			}
			return view;
		}
		
		
	}
	
	/**
	 * Shows the avatar from the getFile URL plus the icon value. With a null icon it falls back to
	 * the icon recorded in ContactCache for that huanxin name, and it leaves the view untouched
	 * when neither is known. An empty icon string is not null and so takes the first branch.
	 */
	private void loadContactIcon(CircleImageView iconimg, String hx_name,
			String icon_md5) {

		if (icon_md5 != null) {
			Bitmap_Util.setBitmap(CommUtils.getContext(), iconimg,CommUtils
					.getContext().getResources().getString(R.string.getFile)
					+ icon_md5);

		} else if (hx_name != null && !hx_name.isEmpty()) {

			Contactbean cache = ContactCache.getInstance().getCache(hx_name);
			if (cache != null) {
				Bitmap_Util.setBitmap(CommUtils.getContext(), iconimg,CommUtils
						.getContext().getResources().getString(R.string.getFile)
						+ cache.getIcon());

			}
		}

	}

	private void getContactIcon(final CircleImageView iconimg, final String hx_name) {
		if (hx_name != null && !hx_name.isEmpty()) {
			Contactbean cache = ContactCache.getInstance().getCache(hx_name);
			if (cache != null) {
				Bitmap_Util.setBitmap(CommUtils.getContext(), iconimg,CommUtils
						.getContext().getResources().getString(R.string.getFile)
						+ cache.getIcon());

			} else {
				Logdeal.D(TAG, "getContactIcon -> " + hx_name);
				final String url = CommUtils.getContext().getResources()
						.getString(R.string.hx_get)
						+ hx_name + "/";

				final ResponseHandlerInterface handler = new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							byte[] responseBody, Throwable error) {
						Logdeal.D(TAG, "hxname -> onFailure ", error);

					}

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, byte[] responseBody) {
						Logdeal.D(TAG, "hxname -> suc " + new String(responseBody));
						try {
							CJSONObject json = new CJSONObject(new String(
									responseBody));
							if (json.isSuc()) {
								JSONObject obj = json.optJSONObject("data");
								if (obj != null && !"null".equals(obj)) {

									String nickname = obj.optString("nickname");
									String icon = obj.optString("icon");
									String kingID = obj.optString("user_id");

									if (!icon.isEmpty() && !"null".equals(icon)) {
										Bitmap_Util.setBitmap(CommUtils.getContext(), iconimg,CommUtils
												.getContext().getResources().getString(R.string.getFile)
												+ icon);
									}

									saveContactDatabase(nickname, icon,
											hx_name, kingID);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				};
				final AsyncHttpClient client = new AsyncHttpClient();
				client.setURLEncodingEnabled(false);

				CacheThread.execute(new Runnable() {

					@Override
					public void run() {
						client.getRunMain(url, handler);
					}
				});

			}
		}
	}

	/**
	 * Records a contact's nickname, icon, huanxin name and id, and the memory cache always gets a
	 * fresh bean with only those four fields. When the database already has a row for hx_name,
	 * that row is updated in place and keeps its other fields, such as city or age; otherwise the
	 * new bean is inserted through ContactCache.putDatabase.
	 */
	protected void saveContactDatabase(String nickname, String icon,
			String hx_name, String kingvId) {

		ContactDatabase mDatabase = new ContactDatabase();
		Contactbean bean = new Contactbean();
		bean.setNickname(nickname);
		bean.setHuanxin(hx_name);
		bean.setIcon(icon);
		bean.setKingvId(kingvId);
		ContactCache.getInstance().putCache(bean);

		Contactbean contactBean = mDatabase.getContactBean(hx_name);
		if (null != contactBean) {
			contactBean.setNickname(nickname);
			contactBean.setIcon(icon);
			contactBean.setHuanxin(hx_name);
			contactBean.setKingvId(kingvId);

			mDatabase.updateBean(contactBean);
		} else {
			ContactCache.getInstance().putDatabase(bean);

		}

	}
}
