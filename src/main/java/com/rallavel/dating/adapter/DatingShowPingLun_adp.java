/*
 * Binds the comment list for a dating-show post. Each row shows the commenter's nickname, time and
 * text, plus an avatar loaded from the getFile base address followed by the user's icon path.
 * Tapping the avatar opens UserInfoActivity for that commenter.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavel.bean.DatingShowPingLunBean;
import com.rallavel.dating.R;
import com.rallavel.dating.UserInfoActivity;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;

public class DatingShowPingLun_adp extends CustomBaseAdapter<DatingShowPingLunBean>{

	/**
	 * Base file address read once at construction; each icon path is appended to it.
	 */
	private String url;
	public DatingShowPingLun_adp(ArrayList<DatingShowPingLunBean> mList,
			Context context) {
		super(mList, context);
		this.mList = mList;
		url = CommUtils.getContext().getResources().getString(R.string.getFile);
	}

	/**
	 * Shared across calls and overwritten on every bind, so it holds only the most recently bound
	 * comment.
	 */
	private DatingShowPingLunBean bean;
	/**
	 * Replaces the list without notifying, so the view refreshes only after notifyDataSetChanged
	 * is called.
	 */
	public void setmList(ArrayList<DatingShowPingLunBean> mList) {
		this.mList = mList;
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		bean = mList.get(position);
		// the listener must keep this row's comment, not the last one bound
		final DatingShowPingLunBean rowBean = bean;
		ViewHold view = new ViewHold();
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_saiyue_pinglun, null);
			view.name = (TextView)convertView.findViewById(R.id.pinglun_name_1);
			view.time = (TextView)convertView.findViewById(R.id.pinglun_time_1);
			view.content = (TextView)convertView.findViewById(R.id.pinglun_content_1);
			view.Img = (CircleImageView)convertView.findViewById(R.id.pinglun_Img_1);
			convertView.setTag(view);
		}else{
			view = (ViewHold)convertView.getTag();
		}

		view.name.setText(bean.getUser().getNickname());
		view.time.setText(bean.getCreated());
		view.content.setText(bean.getContent());
		Bitmap_Util.setBitmap(CommUtils.getContext(), view.Img, url+bean.getUser().getIcon());
		view.Img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The commenter id is turned into a string by appending an empty string, and the
				// activity is started from CommUtils.getContext().
				Intent it = UserInfoActivity.getStartIntent("", "", rowBean.getUser().getId()+"");
				CommUtils.getContext().startActivity(it);
			}
		});
		return convertView;
	}

	/**
	 * Row views kept as the convertView tag, so recycled rows skip findViewById.
	 */
	class ViewHold{
		TextView name;
		TextView time;
		TextView content;
		CircleImageView Img;
	}
}
