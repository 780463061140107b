/*
 * Binds comments into rows showing the author's nickname, the time, the text and the avatar. The
 * avatar is loaded from the getFile base URL plus the icon path. Tapping the avatar builds a
 * UserInfoActivity intent from the comment author's id and starts it through
 * CommUtils.getContext().
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavel.bean.Comments_pl_Bean;
import com.rallavel.dating.R;
import com.rallavel.dating.UserInfoActivity;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;

public class MessageCommentsAdapter extends
		CustomBaseAdapter<Comments_pl_Bean> {
	private String url = CommUtils.getContext().getResources()
			.getString(R.string.getFile);
	/**
	 * One shared field, overwritten on every getCustomView call, so it holds the last comment
	 * bound rather than any one row's comment.
	 */
	private Comments_pl_Bean bean;
	public MessageCommentsAdapter(ArrayList<Comments_pl_Bean> list, Context context) {
		super(list, context);
		this.mList = list;
	}
	
	public void setmList(ArrayList<Comments_pl_Bean> list) {
		mList = list;
	}
	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		bean = mList.get(position);
		// The holder is filled on first inflation and taken from the tag on reuse.
		ViewHold view = new ViewHold();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_saiyue_pinglun, null);
			view.name = (TextView) convertView.findViewById(R.id.pinglun_name_1);
			view.time = (TextView) convertView.findViewById(R.id.pinglun_time_1);
			view.content = (TextView) convertView
					.findViewById(R.id.pinglun_content_1);
			view.Img = (CircleImageView) convertView
					.findViewById(R.id.pinglun_Img_1);
			convertView.setTag(view);
		} else {
			view = (ViewHold) convertView.getTag();
		}
		view.name.setText(bean.getUser().getNickname());
		view.time.setText(bean.getCreated());
		view.content.setText(bean.getContent());
		Bitmap_Util.setBitmap(CommUtils.getContext(), view.Img, url+bean.getUser().getIcon());
		
		// 点击头像时打开本条评论作者的资料
		final Comments_pl_Bean item = bean;
		// The listener reads item, which is fixed at bind time, because by the time of the tap
		// bean may already hold another row's comment.
		view.Img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The author id is made a String by prefixing ""; the first two arguments are
				// empty strings.
				Intent it = UserInfoActivity.getStartIntent("","", ""+item.getUser().getId());
				CommUtils.getContext().startActivity(it);
			}
		});
		return convertView;
	}

	class ViewHold {
		TextView name;
		TextView time;
		TextView content;
		CircleImageView Img;
	}

}
