/*
 * Binds ranking entries, each a HashMap with the keys name, score, description and photo_md5, to
 * rows of R.layout.activity_movies_paihang_list. The photo is loaded through Universal Image
 * Loader from the getFile base address plus photo_md5. A coloured badge marks rows 1, 2 and 3
 * onward, while row 0 has none. Views are cached in a PaihangViewHolder on each new row, and the
 * badge view is looked up on every call.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.StringUtils;
import com.rallavel.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaihangAdapter extends DefaultAdapter{
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Both holder and view are rewritten by every getView call, so they are only meaningful during
	 * a single call.
	 */
	private PaihangViewHolder holder;
	private View view;
	private Context context;
	private List<HashMap<String, Object>> list;
	/**
	 * These view fields are reassigned by findViewById on each getView; of them, only Wt is used
	 * after being assigned.
	 */
	private TextView paihang_name;
	private TextView paihang_score;
	private TextView paihang_description;
	private CircleImageView user_photo;
	private CircleImageView Wt;
	private ImageView Wtupian;
	private TextView user_comment;
	private TextView user_nickname;
	public PaihangAdapter(Context context,ListView listView ,ArrayList<HashMap<String, Object>> datas) {
		super(listView);
		this.context = context;
		// When CommUtils.isEmpty reports datas as empty, a new list is used, so later additions to
		// the caller's list never reach this adapter.
		if (CommUtils.isEmpty(datas)) {
			list = new ArrayList<HashMap<String,Object>>();
		} else {
			list = datas;
		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across changes to the list.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			view = inflater.inflate(R.layout.activity_movies_paihang_list, null);
			holder = new PaihangViewHolder();
			// initHolder reads the view field rather than its parameter; this works only because
			// view was assigned on the line above.
			initHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PaihangViewHolder) view.getTag();
		}

		//列表为空时直接返回
		if (list.size() < 1) {
			return view;
		}
		Wtupian = (ImageView) view.findViewById(R.id.Wtupian);
		paihang_name = (TextView) view.findViewById(R.id.paihang_name);
		paihang_score = (TextView) view.findViewById(R.id.paihang_score);
		paihang_description = (TextView) view.findViewById(R.id.paihang_description);
		user_photo = (CircleImageView) view.findViewById(R.id.user_photo);
		Wt = (CircleImageView)view.findViewById(R.id.Wt);
		user_comment = (TextView) view.findViewById(R.id.user_comment);
		user_nickname = (TextView) view.findViewById(R.id.user_nickname);
		HashMap<String, Object> paihangmap = list.get(position);
		// Each entry must contain non-null name, score, description and photo_md5 values, because
		// toString() is called on each of them.
		holder.paihang_name.setText(StringUtils.setText(paihangmap.get("name").toString()));
		holder.paihang_score.setText(StringUtils.setText(paihangmap.get("score").toString()));
		holder.paihang_description.setText(StringUtils.setText(paihangmap.get("description").toString()));
		//设置照片
		String imgUrl = CommUtils.getContext().getResources().getString(R.string.getFile) + paihangmap.get("photo_md5").toString();
		loader.displayImage(imgUrl, holder.Wtupian);
		//设置头像  根据不同的数值 头像颜色不同
		if (position != 0) {
			if (position == 1) {
				Wt.setImageResource(R.color.Wt1);
			} else if( position == 2){
				Wt.setImageResource(R.color.Wt2);
			}
			else{
				Wt.setImageResource(R.color.Wt3);
			}
		} else {
			Wt.setImageDrawable(null);
		}
		return view;
	}
	/**
	 * Fills the holder's name, score, description, photo, nickname and comment views. Its
	 * user_photo, paihang_link, paihang_photo_md5 and paihang_id fields stay null.
	 */
	private void initHolder(View itemView) {
		holder.paihang_name = (TextView) view.findViewById(R.id.paihang_name);
		holder.paihang_score = (TextView) view.findViewById(R.id.paihang_score);
		holder.paihang_description = (TextView) view.findViewById(R.id.paihang_description);
		holder.Wtupian = (ImageView) view.findViewById(R.id.Wtupian);
		//瓦特语录
		holder.user_nickname = (TextView) view.findViewById(R.id.user_nickname);
		holder.user_comment = (TextView) view.findViewById(R.id.user_comment);
	}
	class PaihangViewHolder {
		// 赞
		public TextView paihang_score;
		// 描述
		public TextView paihang_description;
		// 名称
		public TextView paihang_name;
		// 链接
		public TextView paihang_link;
		// 照片名称
		public TextView paihang_photo_md5;
		// id
		public TextView paihang_id;
		public ImageView Wtupian;	
		public TextView user_comment;
		public TextView user_nickname;
		public CircleImageView user_photo;
	}

}
