/*
 * Binds OnlineMovieBean items to rows of R.layout.item_movieinfo, showing a poster, title, rating,
 * area, sub-category and release date. Each row's play label starts OnlineMovieActivity with that
 * movie's url.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.bean.OnlineMovieBean;
import com.rallavel.dating.R;
import com.rallavel.dating.activity.OnlineMovieActivity;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;

import java.util.ArrayList;

public class OnlineMovieAdapter extends CustomBaseAdapter<OnlineMovieBean> {
	/**
	 * This is overwritten on every bind, so between calls it only holds the most recently bound
	 * movie.
	 */
	private OnlineMovieBean movie = new OnlineMovieBean();
	/**
	 * Like movie, this holds only the holder of the row being bound at the moment.
	 */
	private ViewHold view;
	public OnlineMovieAdapter(ArrayList<OnlineMovieBean> mList, Context context) {
		super(mList, context);
		this.mList = mList;
		
	}

	public void setmList(ArrayList<OnlineMovieBean> mList) {
		this.mList = mList;
	}

	/**
	 * The empty override means the superclass version of this method is never run for this
	 * adapter.
	 */
	@Override
	public void onInnerItemClick(int position) {
	}

	@Override
	public View getCustomView(final int position, View convertView, ViewGroup parent) {
		movie = mList.get(position);
		view = new ViewHold();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_movieinfo, null);
			view.img_dy = (ImageView) convertView.findViewById(R.id.dy_img);
			view.movie_title = (TextView) convertView.findViewById(R.id.dy_title);
			view.score = (TextView) convertView.findViewById(R.id.dy_pf);
			view.length = (TextView) convertView.findViewById(R.id.dy_time);
			view.movie_type = (TextView) convertView.findViewById(R.id.dy_lx);
			view.release_date = (TextView) convertView.findViewById(R.id.dy_sytime);
			view.tx_mp_pl = (TextView) convertView.findViewById(R.id.tx_mp_pl);
			convertView.setTag(view);
		} else {
			view = (ViewHold) convertView.getTag();
		}
		// 播放
		view.tx_mp_pl.setText("播放");
		view.tx_mp_pl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The url is read from mList at click time, using the captured position rather
				// than the shared movie field, which will already point at a different item by
				// then.
				String url = mList.get(position).getUrl();
				Intent intent = new Intent(CommUtils.getContext(),
						OnlineMovieActivity.class);
				// The activity is started from the application context, which requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				CommUtils.getContext().startActivity(intent);
			}
		});
		view.movie_title.setText(movie.getTitle());
		// A rating of 8.5, for example, is shown as "8.5分".
		view.score.setText(movie.getRating() + "分");
		view.length.setText(movie.getArea());
		view.movie_type.setText(movie.getSubCategoryName());
		view.release_date.setText(movie.getReleaseDate());
		Bitmap_Util.setBitmap(CommUtils.getContext(), view.img_dy,
				movie.getImg());
		return convertView;
	}

	class ViewHold {
		private ImageView img_dy;
		public TextView movie_title;
		public TextView score;
		public TextView length;
		public TextView movie_type;
		public TextView release_date;

		public TextView tx_mp_pl;
	}
}
