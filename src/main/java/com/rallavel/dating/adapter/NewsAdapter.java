/*
 * Binds GossipBean items to rows of R.layout.item_discovery_news, showing a picture, title,
 * digest, time, like count and comment count. Views are found once per inflated row and cached in
 * a ViewHold stored as the row's tag, so recycled rows skip the lookups.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.bean.GossipBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;

import java.util.ArrayList;

/**
 * 娱乐新闻 适配器
 */
public class NewsAdapter extends CustomBaseAdapter<GossipBean> {

	public NewsAdapter(ArrayList<GossipBean> mList, Context context) {
		super(mList, context);
		// The list is stored again after the superclass constructor has run; setmList replaces it
		// later without refreshing the views.
		this.mList = mList;
	}

	public void setmList(ArrayList<GossipBean> mList) {
		this.mList = mList;
	}

	@Override
	public void onInnerItemClick(int position) {
		super.onInnerItemClick(position);
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// This holder is discarded when a recycled row already carries one in its tag.
		ViewHold view = new ViewHold();
		GossipBean bean = mList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_discovery_news, null);
			view.img = (ImageView) convertView.findViewById(R.id.photo_news);
			view.title = (TextView) convertView.findViewById(R.id.yule_title);
			view.digest = (TextView) convertView.findViewById(R.id.body);
			view.time = (TextView) convertView.findViewById(R.id.yule_time);
			// 赞、 评论 按钮
			view.dianzan = (ImageView) convertView.findViewById(R.id.yule_dianzan_1);
			view.pinglun = (ImageView) convertView.findViewById(R.id.yule_pinglun_1);
			// 赞数量和评论 数量
			view.tx_dz = (TextView) convertView.findViewById(R.id.like_count);
			view.tx_pl = (TextView) convertView.findViewById(R.id.hot_rank);
			convertView.setTag(view);
		} else {
			view = (ViewHold) convertView.getTag();
		}
		// The bean's photo value is passed as the complete image address, with no base prefix.
		Bitmap_Util.setBitmap(CommUtils.getContext(), view.img,bean.getPhoto());
		view.title.setText(bean.getTitle()); // 标题
		view.digest.setText(bean.getDigest()); // 详情
		view.time.setText(bean.getTime()); // 时间
		// Appending "" turns the count into a String, so setText does not treat the int as a
		// resource id.
		view.tx_dz.setText(bean.getLike_count()+"");   //赞
		view.tx_pl.setText(bean.getComment_count()+""); //评论

		return convertView;
	}

	class ViewHold {
		ImageView img;
		TextView title;
		TextView digest;
		TextView time;
		ImageView dianzan;
		ImageView pinglun;
		TextView tx_dz;
		TextView tx_pl;
	}

	
}
