/*
 * Binds each CommentsBean in mList to a row of R.layout.item_testlyb, showing the author's avatar,
 * nickname, time, comment and like counts, text, and a grid of photos. The delete link appears
 * only when the entry's author id equals the id of App.getInstance().getUser_2(), which is read
 * once at construction. Clicking the link sends the row position and entry id to the
 * DeleteCallback. Tapping a grid photo sends the row position to the TJump. Callers should set
 * both callbacks and call setPM before rows are drawn, because the width is handed to each new
 * grid adapter at bind time.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.bean.CommentsBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.DeleteCallback;
import com.rallavel.interfaces.TJump;
import com.rallavel.listview.MyGridView;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;

public class New_lybAdapter extends CustomBaseAdapter<CommentsBean> {
	private Context context;
	/**
	 * The base file address is read once, when the adapter is created. Avatar icon names are
	 * appended to it.
	 */
	private String url = CommUtils.getContext().getResources().getString(R.string.getFile);
	private ImageView img;
	private String user_id = SharePerefData.getInstance().getUser_id();
	private String token = SharePerefData.getInstance().getToken();
	private int width;
	private DeleteCallback delete;
	private String zj_id;
	private TJump Tj;
	
	public New_lybAdapter(ArrayList<CommentsBean> mList, final Context context) {
		super(mList, context);
		this.context = context;
		this.mList = mList;		
		// The id is captured once, and every row later calls equals on it, so it must be non-null
		// when the adapter is built.
		zj_id = App.getInstance().getUser_2().getId();
	}

	public void setDeleteCallback(DeleteCallback delete){
		this.delete = delete;
	}
	public void setTjump(TJump Tj){
		this.Tj=Tj;
	}
	/**
	 * 修改 mList 数据
	 */
	public void setmList(ArrayList<CommentsBean> mList) {
		// There is no notifyDataSetChanged call here, so the new list only shows once the caller
		// triggers a redraw.
		this.mList = mList;
	}
	
	/**
	 * Each LybgridviewAdapter created while binding receives this width, so setPM must come before
	 * the rows are bound.
	 */
	public void setPM(int width){
		this.width = width;
	}
	
	@Override
	public View getCustomView(final int position, View convertView, ViewGroup parent) {
		// When convertView is recycled, this fresh holder is replaced by the one stored in the
		// row's tag.
		ViewHold view = new ViewHold();
		final int number = position;
		final CommentsBean bean = mList.get(position);
		final int id = bean.getId();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_testlyb, null);

			view.tx = (CircleImageView) convertView.findViewById(R.id.lyb_tx); // 头像						
			view.name = (TextView) convertView.findViewById(R.id.lyb_name_1); // 昵称
			view.time = (TextView) convertView.findViewById(R.id.lyb_time); // 发表时间
			view.pinglun = (TextView) convertView.findViewById(R.id.lyb_pinglun);// 评论数量
			view.dianzan = (TextView) convertView.findViewById(R.id.lyb_dianzan);// 赞数
			view.content = (TextView) convertView.findViewById(R.id.lyb_content); // 内容
			view.bt_pl = (ImageView) convertView.findViewById(R.id.lyb_btpl);// 评论
			view.bt_dz = (ImageView) convertView.findViewById(R.id.lyb_btzan);// 点赞
			view.grd = (MyGridView) convertView.findViewById(R.id.grdv_1);
			view.deletel=(TextView)convertView.findViewById(R.id.lyb_shanchu);
			convertView.setTag(view);
		} else {
			view = (ViewHold) convertView.getTag();
		}
		view.deletel.setVisibility(View.INVISIBLE);
		// Rows are recycled, so a row may still hold a delete listener from an earlier entry; the
		// else branch hides the link, which keeps that stale listener from being clicked.
		if (zj_id.equals(bean.getUser().getId())) {
			view.deletel.setVisibility(View.VISIBLE);
			view.deletel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (delete!=null) {
						delete.delete(number,id);
					}
				}
			});
		}else {
			view.deletel.setVisibility(View.GONE);
		}
		// "?size=7" is added to the avatar address only when the entry has exactly one photo. With
		// zero or two photos the plain icon address is used. getPhoto() must not return null.
		if (bean.getPhoto().size() == 1) {
			Bitmap_Util.setBitmap(CommUtils.getContext(), view.tx, url
					+ bean.getUser().getIcon() + "?size=7");
		} else {
			Bitmap_Util.setBitmap(CommUtils.getContext(), view.tx, url
					+ bean.getUser().getIcon());
		}
		view.name.setText(bean.getUser().getNickname()); // 昵称
		view.time.setText(bean.getCreated()); // 发表时间
		view.pinglun.setText(bean.getComments_count() + ""); // 评论数量
		
		String nr = bean.getContent();
		view.content.setVisibility(View.VISIBLE);
		// The text view is hidden only for an exactly empty string; getContent() must not return
		// null here.
		if (nr.equals("")) {
			view.content.setVisibility(View.GONE);
		}else {
			view.content.setVisibility(View.VISIBLE);
		}
		
		view.content.setText(bean.getContent()); // 内容
		view.dianzan.setText(bean.getLike_count() + ""); // 赞数
		
		// A new grid adapter is built on every bind. The click listener reports the row position,
		// not the index of the tapped photo. With no photos the adapter is set to null, so a
		// recycled row does not keep the previous entry's pictures.
		if (bean.getPhoto().size() > 0) {
			ArrayList<String> list = (ArrayList<String>) mList.get(position).getPhoto();
			view.grd.setAdapter(new LybgridviewAdapter(list, context, width));
			view.grd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (Tj!=null) {
						Tj.tzhuan(position);
					}
				}
			}); 			
		} else {
			view.grd.setAdapter(null);		
		}		
		
		return convertView;
	}
	
	class ViewHold {		
		CircleImageView tx;// 头像		
		TextView name;// 昵称
		TextView time;// 时间
		TextView pinglun;// 评论数量
		TextView dianzan;// 赞数
		ImageView bt_pl;// 评论按钮
		ImageView bt_dz;// 点赞按钮
		TextView content;//内容
		MyGridView grd;
		TextView deletel;
	}
}
