/*
 * Binds a list of nearby invitation entries to two row layouts, choosing the layout by each
 * entry's status string, and opens profile or invitation screens when an avatar or row is tapped.
 * getCustomView fills a row with text, gender icons and avatars loaded through Universal Image
 * Loader, and wires avatar taps to inviterClick or inviteeClick with the row position. A recycled
 * row is reused only when its tag holds the holder type that matches the status; otherwise a fresh
 * row is inflated. The add and delete overrides update mList and an id-keyed HashMap together, so
 * addItem can replace an entry that has the same id.
 */
package com.rallavel.dating.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.bean.InvitaPackageBean;
import com.rallavel.bean.InvitationBean;
import com.rallavel.bean.InviteesBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.R;
import com.rallavel.dating.SeeMoviesMessageActivity;
import com.rallavel.dating.UserInfoActivity;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.MyDebugToast;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class NearbyAdapter_New extends CustomBaseAdapter<InvitationBean> {

	private static final int NOT_SEND_INVITATION = 0;
	private static final int HAS_SENDED_INVITATION = 1;

	//邀请状态位0
	private static final String NO_INVITATION = "0";
	//没有回复就是状态1，如果有回复是2
	private static final String WAITING_INVITATION = "1";
	/**
	 * getCustomView and onInnerItemClick also compare against the literals "0", "1" and "2", so
	 * changing these values means changing those literals as well.
	 */
	private static final String SUCCESS_INVITATION = "2";

	private List<UserInfoBean> mUserList;

	/**
	 * Set inside the waiting branch of getCustomView just before it is shown, so it only lives for
	 * the duration of one bind.
	 */
	private int imageid;

	/**
	 * Used by setHeadImg for every remote avatar; the qq_ drawable covers loading, empty-URI and
	 * failure, and corners are rounded with radius 20.
	 */
	private DisplayImageOptions icon_options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.qq_) // resource during loading
			.showImageForEmptyUri(R.drawable.qq_) // resource if empty URI
			.showImageOnFail(R.drawable.qq_) // resource if fail
			.cacheInMemory(true) // cache in memory
			.cacheOnDisc(true) // cache on disk
			.displayer(new RoundedBitmapDisplayer(20)) // rounded corner bitmap
			.build();

	/**
	 * The shared loader singleton; cancelDisplayTask on it stops a pending load for a recycled
	 * view from replacing a placeholder set afterwards.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds the row built by the current getCustomView call and is returned at its end.
	 */
	private View mView;

	/**
	 * Maps invitation id to the entry held in mList, so addItem can find and remove an older entry
	 * with the same id.
	 */
	private HashMap<String, InvitationBean> mHashMap = new HashMap<String, InvitationBean>();
	public NearbyAdapter_New(ArrayList<InvitationBean> list, Context ctx) {
		super(list, ctx);
	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fades an avatar in over 500 ms only the first time its URI finishes loading; the static list
	 * is shared by every adapter instance and entries are never removed, so later loads of the
	 * same URI show without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains is a linear scan of every URI displayed so far.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * The incoming position is one ahead of mList, e.g. position 3 reads index 2, and only entries
	 * with status "1" open the invitation message screen. The launch goes through
	 * CommUtils.getContext(), so FLAG_ACTIVITY_NEW_TASK lets startActivity work when that context
	 * is not an Activity.
	 */
	@Override
	public void onInnerItemClick(int position) {
		super.onInnerItemClick(position - 1);
		InvitationBean invitationBean = mList.get(position - 1);
		if (invitationBean.getStatus().equals("1")) {
			// 还在等回复得状态点击进入Invitation信息界面
			Intent intent = SeeMoviesMessageActivity.getStartIntent(mList.get(position - 1).getRefresh_time(),
					mList.get(position - 1).getDistance(), mList.get(position - 1).getId());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CommUtils.getContext().startActivity(intent);
		}
	}

	/**
	 * True only when the stored user id is non-null, non-empty and equal to idString; a null
	 * idString gives false.
	 */
	boolean isMyself(String idString) {
		// 点击的id是自己的id，返回true
		if (SharePerefData.getInstance().getUser_id() != null
				&& !SharePerefData.getInstance().getUser_id().equals("")
				&& SharePerefData.getInstance().getUser_id()
				.equals(idString))
			return true;
		return false;
	}

	/**
	 * Reports one more view type than the base adapter, since rows come in two layouts.
	 */
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}


	/**
	 * With at least one invitee, the tapped avatar rotates and the first invitee's profile opens
	 * 500 ms later; with none, the invitation message screen opens at once. postOnAnimationDelayed
	 * needs a newer API level, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	public void inviteeClick(final View v ,int position) {
		//被邀请人的头像可以统一点才进入人的界面，或者没头像进入电影界面
		final InvitationBean invitationBean = mList.get(position);
		if (invitationBean.getInvitation().getInvitees().size() > 0 ) {
			final Intent intent = UserInfoActivity.getStartIntent(mList.get(position).getRefresh_time(),mList.get(position).getDistance(), mList.get(position).getInvitation().getInvitees().get(0).getId());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Animation animation= AnimationUtils.loadAnimation(CommUtils.getContext(),R.anim.rotate);
			v.startAnimation(animation);
			Runnable runnable=new Runnable() {
				@Override
				public void run() {
					CommUtils.getContext().startActivity(intent);
				}
			};
			// The delay gives the rotate animation time to show before the new screen covers it.
			v.postOnAnimationDelayed(runnable,500);
		} else {
			final Intent intent = SeeMoviesMessageActivity.getStartIntent(mList.get(position).getRefresh_time(), mList.get(position).getDistance(),
					mList.get(position).getId());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CommUtils.getContext().startActivity(intent);
		}
	}

	/**
	 * Does nothing when the entry id is null; otherwise it shows a debug toast, rotates the avatar
	 * and opens the publisher's profile after 500 ms.
	 */
	@SuppressLint("NewApi")
	public void inviterClick(final View v,int position) {
		// 点发布人的头像，进入该人的信息界面
		if(mList.get(position).getId()!=null){
			MyDebugToast.getInstance().showToast("点击率position" + position + mList.get(position).getNickname() + mList.get(position).getId());
			Animation animation= AnimationUtils.loadAnimation(CommUtils.getContext(),R.anim.rotate);
			v.startAnimation(animation);
			final Intent intent = UserInfoActivity.getStartIntent(mList.get(position).getRefresh_time(),mList.get(position).getDistance(), mList.get(position).getId());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Runnable runnable=new Runnable() {
				@Override
				public void run() {
					CommUtils.getContext().startActivity(intent);
				}
			};
			v.postOnAnimationDelayed(runnable,500);
		}
	}

	/**
	 * Status "0" binds the no-invitation layout. Any other status binds the invitation layout,
	 * where "2" fills the invitee side, "1" fills the wanted gender and age range, and any other
	 * value only logs an error. position is final so the click listeners capture the row they were
	 * bound for.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getCustomView(final int position, View convertView, ViewGroup parent) {
		final InvitationBean invitationBean_Item = mList.get(position);

		Logdeal.D("getCustomView", "getView + ___ " + position + " service "
				+ invitationBean_Item.getId() + " size " + mList.size());

		if (invitationBean_Item.getStatus().equals("0")) {
			//1. 设置个人信息

			final NearbyViewHolderWithoutInvitation holderWithoutInvitation;
			if (convertView == null) {
				mView=inflater.inflate(
						R.layout.item_nearby_noinvite, null);
				holderWithoutInvitation=new NearbyViewHolderWithoutInvitation(mView);
				mView.setTag(holderWithoutInvitation);
			}else {
				mView=convertView;
				Object holder=mView.getTag();
				// Both layouts pass through the same recycler, so a convert view may carry the
				// other holder type and must then be replaced by a new inflate.
				if (holder instanceof NearbyViewHolderWithoutInvitation) {
					holderWithoutInvitation=(NearbyViewHolderWithoutInvitation) mView.getTag();
				}else {
					mView=inflater.inflate(
							R.layout.item_nearby_noinvite, null);
					holderWithoutInvitation=new NearbyViewHolderWithoutInvitation(mView);
					mView.setTag(holderWithoutInvitation);
				}
			}

			// Rows without an invitation never show a status icon.
			holderWithoutInvitation.ivStatusIcon.setVisibility(View.GONE);
			holderWithoutInvitation.tvInviter_name.setText(invitationBean_Item.getNickname());
			holderWithoutInvitation.tvDistance.setText(invitationBean_Item.getDistance());
			holderWithoutInvitation.tvTime.setText(invitationBean_Item.getRefresh_time());
			holderWithoutInvitation.tvAge.setText(invitationBean_Item.getAge());
			setGender(invitationBean_Item.getGender(),holderWithoutInvitation.ivGender,holderWithoutInvitation.imageViewPortrait);
			holderWithoutInvitation.tvStatus.setText(invitationBean_Item.getMood());

			holderWithoutInvitation.imageViewPortrait.setTag(invitationBean_Item.getIcon());
			setHeadImg(invitationBean_Item.getIcon(),holderWithoutInvitation.imageViewPortrait);

			// The listener is set again on every bind so a recycled avatar opens the entry now in
			// this row, not the one it showed before.
			holderWithoutInvitation.imageViewPortrait.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inviterClick(v, position);
				}
			});
		} else {
			//设置两边信息
			final NearbyViewHolderWithInvitation nearbyViewHolder;
			// 复用的view可能是另一种布局的holder，需要重新inflate
			if(convertView==null){
				mView = View.inflate(CommUtils.getContext(), R.layout.item_nearby, null);
				nearbyViewHolder = new NearbyViewHolderWithInvitation(mView);
				mView.setTag(nearbyViewHolder);
			}else{
				mView=convertView;
				Object holder=mView.getTag();
				if(holder instanceof NearbyViewHolderWithInvitation){
					nearbyViewHolder=(NearbyViewHolderWithInvitation) mView.getTag();
				}else{
					mView = View.inflate(CommUtils.getContext(), R.layout.item_nearby, null);
					nearbyViewHolder = new NearbyViewHolderWithInvitation(mView);
					mView.setTag(nearbyViewHolder);
				}
			}
			// Hides the invitee-side gender and age first so a recycled row does not keep a
			// previous entry's values; the success and waiting branches show again only what they
			// need.
			initNearbyHolderWith(nearbyViewHolder);

			setGender(invitationBean_Item.getGender(),nearbyViewHolder.ivGender,nearbyViewHolder.imageViewPortrait);

			nearbyViewHolder.tvInviter_name.setText(invitationBean_Item.getNickname());
			nearbyViewHolder.tvDistance.setText(invitationBean_Item.getDistance());
			nearbyViewHolder.tvTime.setText(invitationBean_Item.getRefresh_time());
			nearbyViewHolder.tvAge.setText(invitationBean_Item.getAge());

			String moviename = invitationBean_Item.getInvitation().getMovie_title();
			// A non-empty title is wrapped in 《》, e.g. "Up" becomes 《Up》; an empty title leaves
			// the text empty.
			nearbyViewHolder.tvMood.setText(moviename.equals("") ? "" : "《"+invitationBean_Item.getInvitation().getMovie_title()+"》");
			// The success branch reads the first invitee, so the invitee list must not be empty
			// for status "2".
			if (invitationBean_Item.getStatus().equals("2")) {
				//				加载成功的图片
				InviteesBean invitationInfo = invitationBean_Item.getInvitation().getInvitees().get(0);

				mView.setBackgroundResource(R.drawable.back_item_red);

				nearbyViewHolder.ivGender2.setVisibility(View.VISIBLE);
				nearbyViewHolder.tvAge2.setVisibility(View.VISIBLE);
				//设置性别

				setGender(invitationInfo.getGender(),nearbyViewHolder.ivGender2,nearbyViewHolder.imageViewInviteePortrait);

				nearbyViewHolder.tvInvitee.setText(invitationInfo.getNickname());
				nearbyViewHolder.ivStatusIcon.setImageResource(R.drawable.inv_success);
				nearbyViewHolder.tvStatus.setText("影约成功");
				nearbyViewHolder.tvStatus.setTextColor(Color.parseColor("#ea6860"));

				nearbyViewHolder.tvAge2.setText(invitationInfo.getAge());

				nearbyViewHolder.imageViewInviteePortrait.setTag(invitationInfo.getIcon());
				setHeadImg(invitationInfo.getIcon(),nearbyViewHolder.imageViewInviteePortrait);
			} else if (invitationBean_Item.getStatus().equals(WAITING_INVITATION)) {
				// 正在等待的状态
				InvitaPackageBean invitationInfo = invitationBean_Item.getInvitation();
				//				----------------设置背景色和点击
				mView.setBackgroundResource(R.drawable.back_item_green);

				nearbyViewHolder.ivGender3.setVisibility(View.VISIBLE);
				//设置性别显示
				setGender(invitationInfo.getInvitee_gender_limit(),nearbyViewHolder.ivGender3,nearbyViewHolder.imageViewInviteePortrait);
				//坐等展示状态
				nearbyViewHolder.ivStatusIcon.setImageResource(R.drawable.wait);
				nearbyViewHolder.tvStatus.setText("坐等...");
				nearbyViewHolder.tvStatus.setTextColor(Color.parseColor("#AA000000"));
				//计算年龄限制

				String age_ed_limit = invitationInfo.getInvitee_min_age() + "-" + invitationInfo.getInvitee_max_age();
				nearbyViewHolder.tvInvitee.setText(setAge(age_ed_limit));
				//				未知不限的头像设置

				switch (Integer.parseInt(invitationInfo.getInvitee_gender_limit())) {
					case 0:
						imageid=R.drawable.nobdy_female;
						break;
					case 1:
						imageid=R.drawable.nobdy_male;
						break;
					default:
						imageid=R.drawable.nobody;
						break;
				}
				// Cancelling first stops an avatar load started when this view showed another
				// entry from replacing the placeholder.
				imageLoader.cancelDisplayTask(nearbyViewHolder.imageViewInviteePortrait);
				nearbyViewHolder.imageViewInviteePortrait.setImageResource(imageid);
			} else {
				//状态I的错误
				Log.e("nearbyAdapter", "服务器数据错误");
			}

			nearbyViewHolder.imageViewInviteePortrait.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					inviteeClick(v, position);
				}
			});

			nearbyViewHolder.imageViewPortrait.setTag(invitationBean_Item.getIcon());
			nearbyViewHolder.imageViewPortrait.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					inviterClick(v, position);
				}
			});

			// The inviter avatar is loaded in both invitation statuses, after the invitee side has
			// been filled.
			setHeadImg(invitationBean_Item.getIcon(),nearbyViewHolder.imageViewPortrait);
		}
		return mView;
	}

	/**
	 * Only the exact string "0-0" maps to 不限; a range such as "0-30" is returned unchanged.
	 */
	private String setAge(String age_ed_limit) {
		if (age_ed_limit.equals("0-0")) {
			return"不限";
		}
		return age_ed_limit;
	}

	/**
	 * A null or empty name cancels any pending load and shows the default drawable. Otherwise the
	 * name is appended to the R.string.getFile string, e.g. "a.jpg" becomes that string followed
	 * by "a.jpg", and loaded with icon_options and the fade-in listener.
	 */
	private void setHeadImg(String headimg,ImageView imageView) {
		if(headimg==null||"".equals(headimg)) {
			imageLoader.cancelDisplayTask(imageView);
			imageView.setImageResource(R.drawable.nobody);
		}else {
			String url = CommUtils.getContext().getResources().getString(R.string.getFile)+headimg;
			imageLoader.displayImage(url, imageView,
					icon_options,animateFirstListener);
		}
	}

	/**
	 * Resets the invitee-side views that only the success or waiting branch turns on.
	 */
	private void initNearbyHolderWith(final NearbyViewHolderWithInvitation holder) {
		holder.ivGender2.setVisibility(View.GONE);
		holder.ivGender3.setVisibility(View.GONE);
		holder.tvAge2.setVisibility(View.GONE);
	}

	/**
	 * "0" sets the female icon and a red border, "1" the male icon and a blue border, and anything
	 * else clears the icon and uses a grey border. gender must not be null, since equals is called
	 * on it.
	 */
	private void setGender(String gender,ImageView genderiv,CircleImageView headiv) {
		if(gender.equals("0")) {
			genderiv.setImageResource(R.drawable.female);
			headiv.setBorderColor(Color.parseColor("#db726c"));
		}else if (gender.equals("1")) {
			genderiv.setImageResource(R.drawable.male);
			headiv.setBorderColor(Color.parseColor("#62b9d4"));
		}else {
			genderiv.setImageBitmap(null);
			headiv.setBorderColor(Color.parseColor("#DDDDDD"));
		}
	}

	/**
	 * A null entry is ignored. When the id is already present, the old object is removed from
	 * mList and the new one is appended at the end, so the entry moves to the last position and
	 * the map points at the new object.
	 */
	@Override
	public void addItem(InvitationBean t) {
		if(t==null) return;
		if(mHashMap.containsKey(t.getId())){
			mList.remove(mHashMap.get(t.getId()));
		}
		mList.add(t);
		mHashMap.put(t.getId(),t);
	}

	/**
	 * Appends every entry without checking for ids already present; a later entry with a repeated
	 * id replaces the earlier one in the map only, not in the list.
	 */
	@Override
	public void addItemList(ArrayList<InvitationBean> list) {
		if(list.size()>0){
			for(InvitationBean info:list){
				mList.add(info);
				mHashMap.put(info.getId(),info);
			}
		}
	}

	/**
	 * Removes the entry by equals from the list and its id from the map.
	 */
	@Override
	public void delItem(InvitationBean t) {
		mList.remove(t);
		mHashMap.remove(t.getId());
	}

	@Override
	public void delItem(int pos) {
		// Positions below 0, or at or beyond the list size, are ignored.
		if(pos<0 || pos >= mList.size()) return;

		// The bean is read before removal so its id can still be used to clear the map entry.
		InvitationBean bean = mList.get(pos);
		mHashMap.remove(bean.getId());
		mList.remove(pos);
	}

	/**
	 * Caches the views of one inflated item_nearby row, so findViewById runs once per inflate;
	 * text colours are also set once here, not on each bind.
	 */
	class NearbyViewHolderWithInvitation {

		public CircleImageView imageViewPortrait;//邀请人的头像
		public CircleImageView imageViewInviteePortrait;//被邀请人的头像

		public TextView tvInviter_name;	//右上角属性：邀请人的昵称
		public ImageView ivGender; //邀请人的性别
		public TextView tvAge;//邀请人的年龄

		public TextView tvMood;//影片名
		public ImageView ivStatusIcon;//状态图标

		public TextView tvTime;//刷新时间
		public TextView tvStatus;//状态

		public TextView tvDistance;//距离

		public TextView tvInvitee;//被邀请人的昵称或年龄限制

		public ImageView ivGender2;//被邀请人的性别

		public TextView tvAge2;//被邀请人的年龄

		public ImageView ivGender3;//被邀请人的性别限制

		public NearbyViewHolderWithInvitation(View view) {
			ivGender = (ImageView) view.findViewById(R.id.ivGender);
			tvAge=(TextView) view.findViewById(R.id.tvAge);
			// #88666666 is a grey whose alpha is 0x88, shared by the secondary text fields.
			tvAge.setTextColor(Color.parseColor("#88666666"));

			tvTime=(TextView) view.findViewById(R.id.tvTime);
			tvTime.setTextColor(Color.parseColor("#88666666"));


			tvDistance=(TextView) view.findViewById(R.id.tvDistance);
			tvDistance.setTextColor(Color.parseColor("#88666666"));

			ivStatusIcon=(ImageView) view.findViewById(R.id.ivStatusIcon);
			tvStatus=(TextView) view.findViewById(R.id.tvStatus);

			ivGender2=(ImageView) view.findViewById(R.id.ivGender2);
			tvAge2=(TextView) view.findViewById(R.id.tvAge2);
			tvAge2.setTextColor(Color.parseColor("#88666666"));

			tvMood=(TextView) view.findViewById(R.id.textView1_mood);
			tvMood.setTextColor(Color.parseColor("#88666666"));

			imageViewPortrait = (CircleImageView) view.findViewById(R.id.imageViewPortrait);
			imageViewInviteePortrait = (CircleImageView) view.findViewById(R.id.imageViewInviteePortrait);
			tvInviter_name = (TextView) view.findViewById(R.id.tvInviter_name);
			ivGender3=(ImageView) view.findViewById(R.id.ivGender3);
			tvInvitee = (TextView) view.findViewById(R.id.tvInvitee);
			// The invitee nickname or age range uses the same grey with full opacity.
			tvInvitee.setTextColor(Color.parseColor("#666666"));

		}
	}


	/**
	 * Caches the views of one item_nearby_noinvite row, including the four social icons, and sets
	 * the grey text colours once at inflate time.
	 */
	class NearbyViewHolderWithoutInvitation {
		public ImageView ivGender;
		public TextView tvAge;//邀请人的年龄

		public TextView tvTime;//刷新时间
		public TextView tvDistance;//距离

		public ImageView ivStatusIcon;//状态图标
		public TextView tvStatus;//状态

		public ImageView qqicon;
		public ImageView weiboicon;

		public ImageView weixinicon;
		public ImageView qunicon;

		public CircleImageView imageViewPortrait;//邀请人的头像
		public TextView tvInviter_name;	//右上角属性：邀请人的昵称

		public NearbyViewHolderWithoutInvitation(View view) {
			ivGender = (ImageView) view.findViewById(R.id.ivGender);
			tvAge=(TextView) view.findViewById(R.id.tvAge);
			tvAge.setTextColor(Color.parseColor("#88666666"));

			tvTime=(TextView) view.findViewById(R.id.tvTime);
			tvTime.setTextColor(Color.parseColor("#88666666"));


			tvDistance=(TextView) view.findViewById(R.id.tvDistance);
			tvDistance.setTextColor(Color.parseColor("#88666666"));

			ivStatusIcon=(ImageView) view.findViewById(R.id.ivStatusIcon);
			tvStatus=(TextView) view.findViewById(R.id.tvStatus);
			tvStatus.setTextColor(Color.parseColor("#88666666"));

			qqicon=(ImageView) view.findViewById(R.id.qqicon);
			weiboicon=(ImageView) view.findViewById(R.id.weiboicon);

			weixinicon=(ImageView) view.findViewById(R.id.weixinicon);
			qunicon=(ImageView) view.findViewById(R.id.qunicon);

			imageViewPortrait = (CircleImageView) view.findViewById(R.id.imageViewPortrait);
			tvInviter_name = (TextView) view.findViewById(R.id.tvInviter_name);
		}

	}
}
