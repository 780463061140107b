/*
 * Binds a list of movie comment beans to list rows. Each row shows the commenter's avatar, a
 * border colour picked from the gender value, the nickname, creation time, score, text and up to
 * three photos. Image paths are relative and are joined to a base URL taken from a string
 * resource. Rows are recycled through a ViewHold stored as the view tag, so each field this method
 * sets is rewritten on every call.
 */
package com.rallavel.movie;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.bean.MovieCommentBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;

public class MovieCommentAdapter extends CustomBaseAdapter<MovieCommentBean> {
	private ImageView img;
	/**
	 * Base URL prefix that is joined to the relative avatar and photo paths, read once when the
	 * adapter is built.
	 */
	private String url = CommUtils.getContext().getResources()
			.getString(R.string.getFile);

	public MovieCommentAdapter(ArrayList<MovieCommentBean> movieCommessts,
			Context context) {
		super(movieCommessts, context);
		// setmList swaps the list that getCustomView indexes into, so positions always refer to
		// whichever list was set last.
		this.mList = movieCommessts;

	}

	public void setmList(ArrayList<MovieCommentBean> mList) {
		this.mList = mList;
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// This holder is kept only when a new row is inflated; for a recycled row it is replaced
		// by the one stored in the tag.
		ViewHold view = new ViewHold();
		final MovieCommentBean bean = mList.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_movie_pl_0, null);
			view.tx = (CircleImageView) convertView.findViewById(R.id.lyb_tx);
			view.name = (TextView) convertView.findViewById(R.id.lyb_name);
			view.time = (TextView) convertView.findViewById(R.id.lyb_time);
			view.pinglun = (TextView) convertView.findViewById(R.id.lyb_pinglun);
			view.dianzan = (TextView) convertView.findViewById(R.id.lyb_dianzan);
			view.content = (TextView) convertView.findViewById(R.id.lyb_content);
			view.pf = (TextView) convertView.findViewById(R.id.movie_num_pf);
			view.bt_pl = (ImageView) convertView.findViewById(R.id.lyb_btpl);
			view.bt_dz = (ImageView) convertView.findViewById(R.id.lyb_btzan);
			view.img1 = (ImageView) convertView.findViewById(R.id.lyb_img1);
			view.img2 = (ImageView) convertView.findViewById(R.id.lyb_img2);
			view.img3 = (ImageView) convertView.findViewById(R.id.lyb_img3);
			view.linear = (LinearLayout) convertView.findViewById(R.id.lyb_linear);
			convertView.setTag(view);
		} else {
			view = (ViewHold) convertView.getTag();
		}
		Bitmap_Util.setBitmap(CommUtils.getContext(), view.tx, url + bean.getUser().getIcon());
		String sex = bean.getUser().getGender();
		// Gender "0" and "1" each get their own border colour, and any other value gets a neutral
		// grey.
		if (sex.equals("0")) {
			view.tx.setBorderColor(Color.parseColor("#db726c"));
		} else if (sex.equals("1")) {
			view.tx.setBorderColor(Color.parseColor("#62b9d4"));
		} else {
			view.tx.setBorderColor(Color.parseColor("#DDDDDD"));
		}
		
		view.name.setText(bean.getUser().getNickname().toString());
		view.time.setText(bean.getCreated().toString());
		view.pf.setText(bean.getScore().toString());
		view.content.setText(bean.getContent().toString());
		// A recycled row may have been hidden by an earlier bean with no photos, so visibility is
		// restored before it is decided again.
		view.linear.setVisibility(View.VISIBLE);
		if (bean.getPhoto().size() > 0) {
			// All three slots are cleared first so a recycled row shows no stale photos; with two
			// photos, img3 stays empty.
			view.img1.setImageDrawable(null);
			view.img2.setImageDrawable(null);
			view.img3.setImageDrawable(null);
			for (int i = 0; i < bean.getPhoto().size(); i++) {
				img = new ImageView(CommUtils.getContext());
				// Indexes 0 to 2 map to the three slots. A fourth or later photo is loaded into
				// the detached ImageView created just above, so it never appears in the row.
				switch (i) {
				case 0:
					img = view.img1;
					break;
				case 1:
					img = view.img2;
					break;
				case 2:
					img = view.img3;
					break;
				default:
					break;
				}

				Bitmap_Util.setBitmap(CommUtils.getContext(), img,
						url + bean.getPhoto().get(i));
			}
		} else {
			view.linear.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHold {
		CircleImageView tx; // 头像
		TextView name; // 昵称
		TextView time; // 时间
		TextView pinglun; // 评论数
		TextView dianzan; // 点赞数
		TextView content; // 内容
		TextView pf;
		ImageView bt_dz;
		ImageView bt_pl;
		ImageView img1, img2, img3;
		LinearLayout linear;
	}
}
