/*
 * An adapter for a contact list sorted by pinyin, with a letter header on the first row of each
 * letter, avatars taken from a cache or the server, and text search. mList holds the rows on
 * screen. mHashMap keeps the latest model per hx_name, so re-adding a contact replaces it instead
 * of duplicating it. copySortModel is the full sorted snapshot taken after each addItem or
 * addItemList. The Filter searches that snapshot and rebuilds mList from the matches, then
 * restores the snapshot. Each add sorts with mPinyinComparator, which stays null until
 * setComparator is called.
 */
package com.rallavel.sort.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.easemob.chat.EMChatManager;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.thread.CacheThread;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.cache.ContactCache;
import com.rallavel.group.database.ContactDatabase;
import com.rallavel.nouse.GroupChatActivity;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SortFriendAdapter extends CustomBaseAdapter<SortModel> implements
		SectionIndexer, Filterable {

	private ConversationFilter mFilter;
	/**
	 * Maps hx_name to the exact instance currently in mList, so a replacement can remove the old
	 * object by identity.
	 */
	private HashMap<String, SortModel> mHashMap = new HashMap<String, SortModel>();
	// 汉字转换成拼音的类
	private CharacterParser characterParser;
	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator mPinyinComparator;
	/**
	 * Stays null until the first addItem or addItemList; getSortModel and the filter both read it.
	 */
	private ArrayList<SortModel> copySortModel;

	protected static final String TAG = "SortFriendAdapter";
	/**
	 * Static, so every adapter instance shares it. Each constructor clears it, and getCustomView
	 * appends rows in the order they are drawn until it reaches mList's size.
	 */
	public static ArrayList<SortModel> list_px = new ArrayList<SortModel>();

	public SortFriendAdapter(ArrayList<SortModel> list, Context context) {
		super(list, context);
		characterParser = CharacterParser.getInstance();
		list_px.clear();
	}

	public void setComparator(PinyinComparator comparator) {
		this.mPinyinComparator = comparator;
	}

	/**
	 * Replaces the backing list without touching mHashMap or copySortModel and without notifying
	 * the view.
	 */
	public void setmList(ArrayList<SortModel> list) {

		mList = list;
	}

	public ArrayList<SortModel> getSortModel() {
		// When non-empty, returns the snapshot object itself rather than a copy; otherwise returns
		// a new empty list.
		return copySortModel.size() > 0 ? copySortModel
				: new ArrayList<SortModel>();
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<SortModel> list) {
		// Each model replaces any earlier one with the same hx_name. For example, adding "u1"
		// again removes the old u1 object and appends the new one, and the sort below restores the
		// order. Unlike addItemList, this does not skip the current user or refresh copySortModel,
		// but it does notify.
		for (SortModel sortModel : list) {
			SortModel obj = mHashMap.get(sortModel.getHx_name());
			if (obj == null) {
				mList.add(sortModel);
			} else {
				mList.remove(obj);
				mList.add(sortModel);
			}
			mHashMap.put(sortModel.getHx_name(), sortModel);
		}
		Collections.sort(mList, mPinyinComparator);
		notifyDataSetChanged();
	}

	private void getContactIcon(final CircleImageView iconimg,
			final String hx_name) {
		// The tag records which contact the recycled view now shows. The async reply compares
		// against it before setting a bitmap, because the view may have been bound to another
		// contact in the meantime.
		iconimg.setTag(R.id.photoT, hx_name);
		if (hx_name == null || hx_name.isEmpty()) {
			return;
		}
		// On a cache hit, the icon path is appended to the getFile base string and no request is
		// made.
		Contactbean cache = ContactCache.getInstance().getCache(hx_name);
		if (cache != null) {
			Bitmap_Util.setBitmap(CommUtils.getContext(), iconimg, CommUtils
					.getContext().getResources().getString(R.string.getFile)
					+ cache.getIcon());
		} else {
			Logdeal.D(TAG, "getContactIcon -> " + hx_name);
			// The request URL is the hx_get base string, then hx_name, then a trailing slash.
			String hxname = CommUtils
					.getContext()
					.getResources()
					.getString(R.string.hx_get)
					+ hx_name + "/";
			AsyncHttpResponseHandler mAsyncHttpResponseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int status, Header[] headers, byte[] body,
						Throwable error) {
					Logdeal.D(TAG, "hxname -> onFailure ", error);
				}

				@Override
				public void onSuccess(int status, Header[] headers, byte[] body) {
					Logdeal.D(TAG, "hxname -> suc " + new String(body));

					CJSONObject json;
					try {
						json = new CJSONObject(new String(body));
						if (json.isSuc()) {
							JSONObject obj = json.optJSONObject("data");
							if (obj != null && !"null".equals(obj)) {
								String nickname = obj.optString("nickname");
								String icon = obj.optString("icon");
								String kingID = obj.optString("user_id");
								// The icon is set only when it is non-empty, is not the literal
								// "null", and the view is still tagged with this hx_name.
								if (!icon.isEmpty() && !"null".equals(icon)
										&& hx_name.equals(iconimg.getTag(R.id.photoT))) {
									Bitmap_Util.setBitmap(CommUtils
											.getContext(), iconimg, CommUtils
											.getContext()
											.getResources()
											.getString(
													R.string.getFile)
											+ icon);
								}
								// Only replies that carry a user_id are stored. Once stored, later
								// binds of this contact take the cache path above.
								if (!kingID.isEmpty() && !"null".equals(kingID)) {
									saveContactDatabase(nickname, icon,
											hx_name, kingID);
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			final AsyncHttpClient client = new AsyncHttpClient();
			client.setURLEncodingEnabled(false);
			final ResponseHandlerInterface handler = mAsyncHttpResponseHandler;
			// The request is started on a CacheThread worker rather than on the thread that binds
			// the view.
			CacheThread.execute(new Runnable() {

				@Override
				public void run() {
					client.getRunMain(hxname, handler);
				}
			});
		}
	}

	/**
	 * Writes the in-memory cache first. It then updates the existing database row for hx_name or,
	 * when there is none, stores the bean through ContactCache.putDatabase.
	 */
	protected void saveContactDatabase(String nickname, String icon,
			String hx_name, String kingvId) {
		ContactDatabase mDatabase = new ContactDatabase();
		Contactbean mContactbean = new Contactbean();
		mContactbean.setNickname(nickname);
		mContactbean.setHuanxin(hx_name);
		mContactbean.setIcon(icon);
		mContactbean.setKingvId(kingvId);
		ContactCache.getInstance().putCache(mContactbean);
		Contactbean bean = mDatabase.getContactBean(hx_name);
		if (bean != null) {
			bean.setNickname(nickname);
			bean.setIcon(icon);
			bean.setHuanxin(hx_name);
			bean.setKingvId(kingvId);
			mDatabase.updateBean(bean);
		} else {
			ContactCache.getInstance().putDatabase(mContactbean);
		}
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// The section is the character code of the first sort letter; for example, "A" gives 65.
		return mList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// A linear scan that returns the first row whose uppercased first letter equals section,
		// or -1 if no row matches. With rows A, A, B, section 65 gives 0 and 66 gives 2, so
		// getCustomView shows headers only at rows 0 and 2.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替
	 * 
	 * @param str
	 * @return
	 */
	@SuppressWarnings("unused")
	private String getAlpha(String str) {
		// For example, " bob" gives "B", and a first character outside A–Z, such as a digit, gives
		// "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		// No section labels are supplied to callers of the indexer.
		return null;
	}

	@Override
	public View getCustomView(int position, View convertView,
			ViewGroup parent) {
		SortModel mContent = mList.get(position);
		Log.e(TAG, "mContent---------! " + mContent.getName() + "---开头字母s--"
				+ mContent.getSortLetters());
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_cinema_friend, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog);
			viewHolder.circle = (CircleImageView) convertView
					.findViewById(R.id.photoT);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);

			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		String s = GroupChatActivity.map.get(position);
		getContactIcon(viewHolder.circle, mContent.getHx_name());
		viewHolder.tvTitle.setText(this.mList.get(position).getName());
		// Appends the drawn row until list_px holds as many entries as mList.
		if (list_px.size() < mList.size()) {
			list_px.add(mContent);
		}
		return convertView;

	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		CircleImageView circle;
	}

	@Override
	public void addItem(SortModel model) {
		// The current Easemob user is never added to the list.
		if (checkSpecial(model)){
			return;
		}

		SortModel obj = mHashMap.get(model.getHx_name());
		if (obj == null) {
			mList.add(model);
		} else {
			mList.remove(obj);
			mList.add(model);
		}
		mHashMap.put(model.getHx_name(), model);
		Collections.sort(mList, mPinyinComparator);
		// addItem refreshes the snapshot but does not notify the view; callers must do that.
		this.copySortModel = new ArrayList<SortModel>(mList);
	}

	@Override
	public void addItemList(ArrayList<SortModel> list) {
		for (SortModel sortModel : list) {
			if (checkSpecial(sortModel)){
				continue;
			}

			SortModel obj = mHashMap.get(sortModel.getHx_name());
			if (obj == null) {
				mList.add(sortModel);
			} else {
				mList.remove(obj);
				mList.add(sortModel);
			}
			mHashMap.put(sortModel.getHx_name(), sortModel);
		}
		// The list is sorted once after the whole batch rather than once per item.
		Collections.sort(mList, mPinyinComparator);
		//提交修改副本
		this.copySortModel = new ArrayList<SortModel>(mList);
	}
	
	/**
	 * True only when a current user exists and equals the model's hx_name.
	 */
	private boolean checkSpecial(SortModel model){
		String curUser = EMChatManager.getInstance().getCurrentUser();
		if(curUser!=null&&curUser.equals(model.getHx_name()))
			return true;
		return false;
	}
	 
	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			// Created once. The list passed here is replaced by copySortModel at the start of
			// every filtering run.
			mFilter = new ConversationFilter(mList);
		}
		return mFilter;
	}

	private class ConversationFilter extends Filter {
		ArrayList<SortModel> mOriginalValues;

		public ConversationFilter(ArrayList<SortModel> list) {
			mOriginalValues = list;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// Searching the full snapshot, not the rows on screen, lets a shorter query find rows
			// that an earlier query removed.
			mOriginalValues = copySortModel;
			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<SortModel>();
			}

			if (prefix == null || prefix.length() == 0) {
				results.values = copySortModel;
				results.count = copySortModel.size();

			} else {
				String prefixString = prefix.toString();

				final int count = mOriginalValues.size();
				final ArrayList<SortModel> filerList = new ArrayList<SortModel>(
						count);

				for (int i = 0; i < count; i++) {

					SortModel value = mOriginalValues.get(i);
					String name = value.getName();
					// A row matches when the query appears anywhere in the name, or when the
					// name's pinyin from getSelling starts with it, for example "zh" against a
					// name whose pinyin starts "zh". Both tests are case-sensitive.
					if (name.indexOf(prefixString.toString()) != -1
							|| characterParser.getSelling(name).startsWith(
									prefixString.toString())) {
						filerList.add(value);
					}
				}
				results.values = filerList;
				results.count = filerList.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// addItemList re-sorts and overwrites copySortModel with only the matches. Saving and
			// restoring full keeps every contact available for the next query. With no matches,
			// mList stays as it was and the view is only invalidated.
			if (results.count > 0) {
				ArrayList<SortModel> full = copySortModel;
				mList.clear();
				addItemList((ArrayList<SortModel>) results.values);
				copySortModel = full;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

}
