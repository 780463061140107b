/*
 * Adapter for the movie list: each row shows a MovieInfoBean's poster, title, score, length, type
 * and release date, plus an action label. The label and its click target depend on type_num: 1
 * opens MovieCinemaActivity, anything else opens MovieDetailsActivity, and both receive the bean
 * under "movie_bean".
 */
package com.rallavel.movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.bean.MovieInfoBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;

import java.util.ArrayList;

public class MoviesAdapter extends CustomBaseAdapter<MovieInfoBean> {
	/**
	 * Holds only the holder of the row currently being bound; it is reassigned on every
	 * getCustomView call.
	 */
	private MoviesViewHolder holder;


	public MoviesAdapter(ArrayList<MovieInfoBean> list, Context context) {
		super(list, context);
		this.mList = list;
	}

	public void setmList(ArrayList<MovieInfoBean> list) {
		mList = list;
	}

	@Override
	public View getCustomView(final int position, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			holder = new MoviesViewHolder();
			convertView = inflater.inflate(R.layout.item_movieinfo, null);
			holder.img_dy = (ImageView) convertView.findViewById(R.id.dy_img);
			holder.movie_title = (TextView) convertView
					.findViewById(R.id.dy_title);
			holder.score = (TextView) convertView.findViewById(R.id.dy_pf);
			holder.length = (TextView) convertView.findViewById(R.id.dy_time);
			holder.movie_type = (TextView) convertView.findViewById(R.id.dy_lx);
			holder.release_date = (TextView) convertView
					.findViewById(R.id.dy_sytime);
			holder.tx_mp_pl=(TextView) convertView.findViewById(R.id.tx_mp_pl);
			// The label text from the layout is saved when the row is inflated, before any
			// setText, so a recycled row last shown as "评论" can be switched back to the buy label.
			holder.buy_label = holder.tx_mp_pl.getText();
			convertView.setTag(holder);
		} else {

			holder = (MoviesViewHolder) convertView.getTag();
		}
		Bitmap_Util.setBitmap(CommUtils.getContext(), holder.img_dy, mList.get(position).getPoster());
		holder.movie_title.setText(mList.get(position).getTitle().toString());
		// The score gets a 分 suffix, e.g. 8.5 becomes "8.5分".
		holder.score.setText(mList.get(position).getScore().toString()+"分");
		holder.length.setText(mList.get(position).getLength().toString());
		holder.movie_type.setText(mList.get(position).getType().toString());
		holder.release_date.setText(mList.get(position).getRelease_date().toString());
		// type_num记录的是上映的状态int类型  状态==1的时候，跳到购票的页面 在其他状态下都跳到评论的页面
		final boolean isBuy = mList.get(position).getType_num() == 1;//标记按钮显示的字符
		if(!isBuy){
			holder.tx_mp_pl.setText("评论");
		}else{
			holder.tx_mp_pl.setText(holder.buy_label);
		}
		// A new listener is set on each bind so the captured position and isBuy match the row's
		// current movie, not the one it showed before recycling.
		holder.tx_mp_pl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it=null;
				
				if(isBuy){
							//跳转到排期页面
							it=new Intent(CommUtils.getContext(), MovieCinemaActivity.class);
				}else{
							//跳到评论的页面
							it=new Intent(CommUtils.getContext(), MovieDetailsActivity.class);
				}
				Bundle b=new Bundle();
				b.putSerializable("movie_bean", mList.get(position));
				it.putExtras(b);
				// The start goes through CommUtils.getContext(), so the new-task flag is set for a
				// context that may not be an Activity.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CommUtils.getContext().startActivity(it);
				
			}
		});
		return convertView;
	}

	class MoviesViewHolder {

		private ImageView img_dy;
		private CharSequence buy_label;
		public TextView movie_title, score, length, movie_type, release_date,tx_mp_pl;
	}
}
