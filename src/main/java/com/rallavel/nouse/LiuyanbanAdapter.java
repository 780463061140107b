/*
 * Renders message-board entries as list rows, reusing each row's views through a ViewHold stored
 * as the row's tag. getCustomView fills a row from mList. The avatar and photos load from the
 * getFile base URL with the stored names appended, and the comment and like counts are shown as
 * text. A delete link appears only when the entry's author id equals the logged-in user's id, and
 * clicking it hands the row position and entry id to the DeleteCallback set through
 * setDeleteCallback.
 */
package com.rallavel.nouse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.bean.CommentsBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.DeleteCallback;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;

public class LiuyanbanAdapter extends CustomBaseAdapter<CommentsBean>{

	private DeleteCallback delete;
	private String url;
	private String user_id;
	private String token;
	/**
	 * Logged-in user's id taken from App once in the constructor; each entry's author id is
	 * compared with it to decide whether the delete link shows.
	 */
	private String zj_id;
	private ImageView img;
	private Context context;

	
	public void setDeleteCallback(DeleteCallback delete) {
		this.delete = delete;
	}
	public LiuyanbanAdapter(ArrayList<CommentsBean> list, Context context) {
		super(list, context);
		this.context=context;
		url=CommUtils.getContext().getResources().getString(R.string.getFile);
		user_id=SharePerefData.getInstance().getUser_id();
		token=SharePerefData.getInstance().getToken();
		mList=list;
		zj_id = App.getInstance().getUser_2().getId();
	}
	
	/**
	 * Only swaps the reference; callers must still call notifyDataSetChanged to redraw.
	 */
	public void setmList(ArrayList<CommentsBean> list) {
		this.mList = list;
	}

	@Override
	public void onInnerItemClick(int position) {
		super.onInnerItemClick(position);
	}

	@Override
	public View getCustomView(final int number, View convertView, ViewGroup parent) {
		
		ViewHold view = new ViewHold();

		final CommentsBean bean = mList.get(number);
		final int id = bean.getId();
		
		//复用convertView,提高效率
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_discovery_lyb, null);
			view.tx = (CircleImageView) convertView
					.findViewById(R.id.lyb_tx);
			view.name = (TextView) convertView
					.findViewById(R.id.lyb_name_1);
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
			
			view.deletel=(TextView) convertView.findViewById(R.id.lyb_shanchu);

			convertView.setTag(view);
		} else {
			view = (ViewHold) convertView.getTag();
		}
		
		// Visibility is reset on every bind because a recycled row may still carry the previous
		// entry's state.
		view.deletel.setVisibility(View.INVISIBLE);
			if(zj_id.equals(bean.getUser().getId()))
		{
			//删除留言
			view.deletel.setVisibility(View.VISIBLE);
			view.deletel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// If no callback has been set, the click does nothing.
					if (delete != null) {
						delete.delete(number, id);
					}

				}
			});
		} else{
			view.deletel.setVisibility(View.GONE);
		}
		
		
		
		
		/**
		 * 头像
		 */
		Bitmap_Util.setBitmap(CommUtils.getContext(), view.tx,
				url + bean.getUser().getIcon());
		
		
		
		/**
		 * 名字
		 */
		view.name.setText(bean.getUser().getNickname());
		
		
		/**
		 * 时间
		 */
		view.time.setText(bean.getCreated());
		/**
		 * 评论
		 */
		view.pinglun.setText(bean.getComments_count()+"");

		/**
		 * 评论的内容  判断是否为空
		 */
		String nr = bean.getContent();
		// An empty content string hides the text view; it is made visible again for non-empty
		// content because rows are reused.
		view.content.setVisibility(View.VISIBLE);
		if (nr.equals("")) {
			view.content.setVisibility(View.GONE);
		} else {
			view.content.setVisibility(View.VISIBLE);
		}
		view.content.setText(bean.getContent());
		/**
		 * 赞
		 */
		view.dianzan.setText(bean.getLike_count()+"");
		
		/**
		 * 图片
		 */
		view.linear.setVisibility(View.VISIBLE);
		// Up to three image views are filled. With one or two photos, the unused views get the
		// touming drawable so a reused row doesn't keep an older entry's pictures, and with no
		// photos the whole strip is hidden.
		if (bean.getPhoto().size() > 0) {
			int size = bean.getPhoto().size();
			switch (size) {
			case 1: {
				view.img2.setImageResource(R.drawable.touming);
				view.img3.setImageResource(R.drawable.touming);
			}
				break;
			case 2: {
				view.img3.setImageResource(R.drawable.touming);
			}
				break;
			}
			for(int i = 0; i < bean.getPhoto().size(); i++){
				img = new ImageView(CommUtils.getContext());
				// Photo indexes 0, 1 and 2 map to img1, img2 and img3.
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
		} else {
			view.linear.setVisibility(View.GONE);
		}

		return convertView;
	}
	class ViewHold{
		
		CircleImageView tx;
		TextView name;
		TextView time;
		TextView pinglun;
		TextView dianzan;
		TextView content;
		
		ImageView img1;
		ImageView img2;
		ImageView img3;
		LinearLayout linear;
		TextView deletel;
		
		ImageView bt_pl;
		ImageView bt_dz;
	}
}
