/*
 * Binds CinemaCommentBean items into comment rows: the user's icon, nickname, time and text, plus
 * up to three photo slots. Each image URL is the getFile resource string followed by the stored
 * file name, loaded through Bitmap_Util.
 */
package com.rallavel.movie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.bean.CinemaCommentBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;

public class CinemaCommentAdapter extends
		CustomBaseAdapter<CinemaCommentBean> {

	private ImageView img;
	private String url = CommUtils.getContext().getResources()
			.getString(R.string.getFile);

	public CinemaCommentAdapter(ArrayList<CinemaCommentBean> list,
			Context context) {
		super(list, context);
		// mList refers to the very list passed in.
		mList = list;
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// 使用缓存的视图
		ViewHold view = new ViewHold();
		CinemaCommentBean bean = mList.get(position);
		// 避免listView重复创建视图，减少了对屏幕的刷新次数
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_discovery_lyb, null);
			view.tx = (CircleImageView) convertView.findViewById(R.id.lyb_tx);
			view.name = (TextView) convertView.findViewById(R.id.lyb_name);
			view.time = (TextView) convertView.findViewById(R.id.lyb_time);
			view.pinglun = (TextView) convertView.findViewById(R.id.lyb_pinglun);
			view.dianzan = (TextView) convertView.findViewById(R.id.lyb_dianzan);
			view.content = (TextView) convertView.findViewById(R.id.lyb_content);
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
		Bitmap_Util.setBitmap(CommUtils.getContext(), view.tx, url
				+ bean.getUser().getIcon());
		view.name.setText(bean.getUser().getNickname());
		view.time.setText(bean.getCreated());
		view.content.setText(bean.getContent());
		view.linear.setVisibility(View.VISIBLE);
		// Clearing all three slots first keeps a recycled row from showing the previous comment's
		// photos when this one has fewer.
		view.img1.setImageDrawable(null);
		view.img2.setImageDrawable(null);
		view.img3.setImageDrawable(null);
		// Photo i goes to slot i+1, so with two photos img1 and img2 load and img3 stays blank.
		if (bean.getPhoto().size() > 0) {
			for (int i = 0; i < bean.getPhoto().size(); i++) {
				img = new ImageView(CommUtils.getContext());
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
				}
				Bitmap_Util.setBitmap(CommUtils.getContext(), img, url
						+ bean.getPhoto().get(i));	
			}
		}else {
			// With no photos the whole photo row is hidden; it is made visible again on each bind
			// above.
			view.linear.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Per-row holder cached in the row's tag, so findViewById runs once per inflated row.
	 */
	class ViewHold {
		public ImageView img1,img2,img3,bt_pl,bt_dz;
		public CircleImageView tx;
		public TextView name, time,pinglun,dianzan,content;
		public LinearLayout linear;
    }
}
