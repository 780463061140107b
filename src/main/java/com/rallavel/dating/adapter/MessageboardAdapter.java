/*
 * Lists board messages with their text and time, and nests a photo grid in each row whose photo
 * list is not null. Each grid gets its own LybgrgrdAdapter, sized from the width passed to setPM.
 * A tap on any photo reports the outer row position to the TJump set through setTJump. view_2 is
 * shown on every row except the last.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.bean.CommentsBean;
import com.rallavel.dating.R;
import com.rallavel.interfaces.TJump;
import com.rallavel.listview.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MessageboardAdapter extends BaseAdapter {

	private List<CommentsBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ListView lst;
	/**
	 * Passed on to each nested grid adapter; set it through setPM before the list is shown.
	 */
	private int width;
	private TJump tj;

	public MessageboardAdapter(List<CommentsBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setPM(int w) {
		width = w;
	}

	public void setTJump(TJump tj) {
		this.tj = tj;
	}

	/**
	 * Replaces the list; this method does not notify the view.
	 */
	public void setArrayList(List<CommentsBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = new ViewHolder();

		if (convertView == null) {
			// The inflater is taken from the parent's context the first time a row is inflated.
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.activity_message_board_list,
					null);

			vHolder.view_2 = convertView.findViewById(R.id.view_2);
			vHolder.title = (TextView) convertView.findViewById(R.id.textView1);
			vHolder.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
			vHolder.img2 = (ImageView) convertView.findViewById(R.id.imageView2);
			vHolder.img3 = (ImageView) convertView.findViewById(R.id.imageView3);
			vHolder.linear = (LinearLayout) convertView
					.findViewById(R.id.linear);
			vHolder.time = (TextView) convertView.findViewById(R.id.textView2);
			vHolder.geren_grd_3 = (MyGridView) convertView
					.findViewById(R.id.nmb7);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
			// A reused view may have been the last row before, where view_2 was hidden, so it is
			// shown again here.
			vHolder.view_2.setVisibility(View.VISIBLE);// 其他view
		}
		vHolder.title.setText(list.get(position).getContent());
		vHolder.time.setText(list.get(position).getCreated());
		// Reset on each bind because a reused row may have had its grid hidden.
		vHolder.geren_grd_3.setVisibility(View.VISIBLE);
		if (list.get(position).getPhoto() == null) {
			vHolder.geren_grd_3.setVisibility(View.GONE);
		} else {
			// getPhoto's result is cast to ArrayList<String>, the list type LybgrgrdAdapter takes.
			ArrayList<String> kblst = (ArrayList<String>) list.get(position)
					.getPhoto();
			LybgrgrdAdapter dyb_adp = new LybgrgrdAdapter(kblst, context);
			dyb_adp.setPM(width);
			vHolder.geren_grd_3.setAdapter(dyb_adp);
			// A tap on any photo passes position, the message row, to tj.tzhuan; position_in, the
			// photo index, is not used.
			vHolder.geren_grd_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position_in, long id) {
					if (tj != null) {
						tj.tzhuan(position);
					}
				}
			});
		}

		// For the last row, with 3 messages, position 2 gives 2+1 == 3, so view_2 is hidden.
		if (position + 1 == list.size()) {
			vHolder.view_2.setVisibility(View.GONE);// 最后一项隐藏其他view
		}

		return convertView;
	}

	static class ViewHolder {
		public ImageView img1, img2, img3;
		public TextView title;
		public TextView time;
		public LinearLayout linear;
		public View view_2;
		public MyGridView geren_grd_3;
	}
}
