/*
 * List adapter for chat groups that keeps a by-id map, a source list for filtering and the visible
 * lists, and uses a Filter to split groups by owner. Each row shows a group's name and description
 * plus an icon. The icon address comes from a cached Groupbean or, on a cache miss, from a server
 * lookup by group id. Filtering matches against a snapshot of copyAllGroupList and publishes the
 * result into the visible lists. notifyDataSetChanged carries later edits back into
 * copyAllGroupList so the next filtering sees them.
 */
package com.rallavel.framework.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.easemob.chat.EMGroup;
import com.google.gson.Gson;
import com.rallavel.dating.R;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.group.bean.Groupbean;
import com.rallavel.group.cache.GroupCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GroupHomeAdapter extends CustomBaseAdapter<EMGroup>implements Filterable{
	private final static String CREATED_FLAG = "MY";
	private static final String TAG = "GroupHomeAdapter";
	/**
	 * Prefix of every icon address, read from a string resource; loadMd5 appends the Groupbean's
	 * icon value to it.
	 */
	private String ICONHOST = "";//用于群头像IM图库
	private Object groupFilter;
	/**
	 * Maps group id to group; addItemList uses it to find an existing row with the same id.
	 */
	private HashMap<String, EMGroup> mHash = new HashMap<String, EMGroup>();
	/**
	 * Receives each filter result; it is the list passed to the constructor.
	 */
	private ArrayList<EMGroup> allGroupList = new ArrayList<EMGroup>();
	/**
	 * Source the filter matches against, guarded by its own monitor because performFiltering runs
	 * on the Filter's worker thread.
	 */
	private ArrayList<EMGroup> copyAllGroupList;
	/**
	 * Holds allGroupList's contents as last published or synced, so notifyDataSetChanged knows
	 * which entries to take out of copyAllGroupList.
	 */
	private ArrayList<EMGroup> shownGroupList;
	private DisplayImageOptions options;//用来显示圆角或者圆形的头像
	private GroupHolder holder;
	 public GroupHomeAdapter(ArrayList<EMGroup> list,Context context) {
		super(list, context);
		for (EMGroup group : list) {
			mHash.put(group.getGroupId(), group);
		}
		ICONHOST = context.getResources().getString(R.string.getFile);//群图标图库
		
		allGroupList = list;
		copyAllGroupList = new ArrayList<EMGroup>();
		copyAllGroupList.addAll(list);
		shownGroupList = new ArrayList<EMGroup>(list);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher) // resource or drawable
		.showImageForEmptyUri(R.drawable.ic_launcher) // resource or drawable
		.showImageOnFail(R.drawable.ic_launcher) // resource or drawable
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.resetViewBeforeLoading(true)
		// 设置图片在下载前是否重置，复位
		.displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
		.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
		.build();// 构建完成
	}
	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder stored in its tag, so findViewById runs only when a row
		// is first inflated.
		if(convertView==null){
			holder=new GroupHolder();
			convertView=inflater.inflate(R.layout.activity_group_home_item, null);
			holder.group_img=(ImageView) convertView.findViewById(R.id.group_img);
			holder.group_title=(TextView) convertView.findViewById(R.id.group_title);
			holder.group_interduction=(TextView) convertView.findViewById(R.id.group_introduction);
			convertView.setTag(holder);
		}else{
			holder=(GroupHolder) convertView.getTag();
		}
		EMGroup emGroup = mList.get(position);
		Logdeal.D(TAG, " string "+emGroup.toString()+" "+emGroup.getDescription()+" "+emGroup.getName()+" ");
		holder.group_title.setText(emGroup.getGroupName());
		holder.group_interduction.setText(emGroup.getDescription());
		loadGroupIcon(emGroup,holder.group_img);
		return convertView;
	}
	
	
	private void loadGroupIcon(final EMGroup group,final ImageView image) {
		Logdeal.E(TAG, "GroupHomeAdapter::loadGroupIcon----"+group.getGroupId());
		// The tag records which group the view shows; a late network reply sets the icon only if
		// the recycled view still carries that id.
		image.setTag(group.getGroupId());
	    Groupbean bean = GroupCache.getInstance().getGroup(group.getGroupId());
		// On a cache miss the group details are fetched by chat group id; the icon appears once
		// the reply is parsed and cached, and later binds for the group read the cache.
		if(bean ==null){
			//执行网络同步
			ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int state, Header[] head, byte[] body, Throwable e) {
					Logdeal.E(TAG, "GroupHomeAdapter.loadGroupIcon(...).::onFailure----"+state+"---"+e);
				}

				@Override
				public void onSuccess(int state, Header[] head, byte[] body) {
					if(body !=null){
						String result = new String(body);
						Logdeal.E(TAG, "GroupHomeAdapter.loadGroupIcon(...).::onSuccess----"+result);
						if(!result.isEmpty()){
							try {
								CJSONObject jsonObject  = new CJSONObject(result);
								JSONObject data = jsonObject.optJSONObject("data");
								// Only a reply flagged as success becomes a Groupbean; otherwise
								// nothing is cached and no icon is loaded.
								if(jsonObject.isSuc()){
									Gson gson = new Gson();
									Groupbean bean = gson.fromJson(data.toString(), Groupbean.class);
									if(bean !=null){
										//将环信的属性拷贝
										copyToGroupBean(group,bean);
										GroupCache.getInstance().putGroup(bean);
										if (group.getGroupId().equals(image.getTag())) {
											loadMd5(image, bean);
										}
									}
								}
							} catch (Exception e) {
								// Parse errors are only printed; the group stays uncached, so the
								// next bind sends the request again.
								e.printStackTrace();
							}
						}
					}
				}
			};
			GroupServiceUtils.getGroupMsgByHXGroupID(group.getGroupId(), responseHandler);
		}else{
			loadMd5(image, bean);
		}
	}
	protected void copyToGroupBean(EMGroup group,Groupbean newbean) {
		newbean.setHuanxin(group.getGroupId());
		newbean.setName(group.getGroupName());
		newbean.setDescription(group.getDescription());
	}
	private void loadMd5(ImageView img, Groupbean bean) {
			String md5=bean.getIcon();
			Logdeal.D(TAG,"loadMd5 "+md5);
			// Example: host "H/" and icon value "abc" give "H/abc"; the image options cache the
			// result by this address in memory and on disc.
			String imgUrl=ICONHOST+md5;
			ImageLoader imageLoader = ImageLoader.getInstance();
			 //显示图片的配置
			imageLoader.displayImage(imgUrl, img, options);
        }
	/**
	 * Removes the first group with a matching id from mList, mHash and the filter's source, and an unknown id
	 * changes nothing. groupid must not be null.
	 */
	public void delGroup(String groupid) {
		EMGroup delgroup = null;
		for (EMGroup group : mList) {
			if(groupid.equals(group.getGroupId())){
				delgroup =group;
				break;
			}
		}
		if(delgroup !=null){
			mHash.remove(delgroup.getGroupId());
			mList.remove(delgroup);
		}
		// Locked because performFiltering copies this list under the same monitor on the filter
		// thread.
		synchronized (copyAllGroupList) {
			copyAllGroupList.remove(mHash.remove(groupid));
		}
	}
	@Override
	public void cleanAdatper() {
		super.cleanAdatper();
		// Cleared under the filter's lock, so a filtering in progress copies either the old list
		// or the empty one.
		synchronized (copyAllGroupList) {
			copyAllGroupList.clear();
		}
	}
	class GroupHolder {
		ImageView group_img;
		TextView group_title;
		TextView group_interduction;
	}
	@Override
	public void addItemList(ArrayList<EMGroup> list) {
		// Example: with mList [A, B] and an incoming B2 that has B's id, B is removed and B2 is
		// appended, giving [A, B2].
		for (EMGroup group : list) {
			EMGroup emGroup = mHash.get(group.getGroupId());
			if(emGroup !=null){
				mList.remove(emGroup);
			}
			mHash.put(group.getGroupId(), group);
			mList.add(group);
		}
	}
	@Override
	public void delItem(EMGroup t) {
	}
	//----Filter 过滤器
	@Override
	public Filter getFilter() {
		if(groupFilter == null){
			// Created once and bound to copyAllGroupList, which stays the filter's source for the
			// adapter's lifetime.
			groupFilter = new GruopFilter(copyAllGroupList);
		}
		return (Filter)groupFilter;
	}
	/**
	 * Set by publishResults just before its notifyDataSetChanged so that call skips syncing into
	 * copyAllGroupList; the override resets it.
	 */
	private boolean notiyfyByFilter;
	
	private class GruopFilter extends Filter {

		List<EMGroup> mOriginalValues = null;

		public GruopFilter(List<EMGroup> mList) {
			mOriginalValues = mList;
		}

		@Override
		protected FilterResults performFiltering(CharSequence pGruopOwner) {

			FilterResults results = new FilterResults();
			// The constraint must be non-null and at least two characters long: the first two
			// characters are the tab flag and the rest is the owner name, so "NOalice" gives "NO"
			// and "alice".
			String flagString = pGruopOwner.toString().substring(0, 2);
			String pGruopOwnerString = pGruopOwner.toString().substring(2);
			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<EMGroup>();
			}
			if ("".equals(pGruopOwner)) {
				results.values = copyAllGroupList;
				results.count = copyAllGroupList.size();
			} else {
				ArrayList<EMGroup> snapshot;
				synchronized (mOriginalValues) {
					// Matching works on a copy taken under the lock, so other threads can change
					// the source while it runs.
					snapshot = new ArrayList<EMGroup>(mOriginalValues);
				}
				int count = snapshot.size();
				ArrayList<EMGroup> newValuesCreated = new ArrayList<EMGroup>();
				ArrayList<EMGroup> newValuesPartIn = new ArrayList<EMGroup>();
				EMGroup value;
				for (int i = 0; i < count; i++) {
					value = snapshot.get(i);
					String gruopOwner = value.getOwner();
					// Groups owned by the named user count as created; every other group,
					// including one with a null owner, counts as joined.
					if (pGruopOwnerString.equals(gruopOwner)) {// 自己建的群组
						newValuesCreated.add(value);
					} else {
						newValuesPartIn.add(value);
					}
				}
				if (flagString.equals(CREATED_FLAG)) {
					results.values = newValuesCreated;// 我创建的群
					results.count = newValuesCreated.size();
				} else {
					results.values = newValuesPartIn;// 我参加的群
					results.count = newValuesPartIn.size();
				}
			}
			return results;
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Results replace the contents of allGroupList, and shownGroupList records the same
			// entries for the next sync.
			allGroupList.clear();
			allGroupList.addAll((List<EMGroup>) results.values);
			shownGroupList.clear();
			shownGroupList.addAll(allGroupList);
			// An empty result invalidates the data set instead of reporting a change, and leaves
			// notiyfyByFilter unset.
			if (results.count > 0) {
				notiyfyByFilter = true;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Outside a filter publish, changes to the shown list since the last publish are carried
		// into the filter's source so the next filtering sees added or removed groups.
		if (!notiyfyByFilter) {
			// Example: copyAllGroupList [A, B, C], shownGroupList [A] and allGroupList [A, D]
			// become [B, C] after both removals and [B, C, A, D] after the add.
			synchronized (copyAllGroupList) {
				copyAllGroupList.removeAll(shownGroupList);
				copyAllGroupList.removeAll(allGroupList);
				copyAllGroupList.addAll(allGroupList);
			}
			shownGroupList.clear();
			shownGroupList.addAll(allGroupList);
		}
		// Cleared on every call, so only the one notification from publishResults skips the sync.
		notiyfyByFilter = false;
	}
}
