/*
 * Binds each DatingShowBean into a list row that shows its photo, the author's avatar, nickname,
 * time, text, and comment and like counts, and passes taps outward. Taps on the photo or on
 * linear_1 go to the DatingShowCallback set through setDtsCallback. The delete control appears
 * only on rows whose author id equals zj_id, and its taps go to the DeleteCallback. Taps on
 * linear_2 post a like toggle through http_dz. On a code 1000 reply it writes the new like state
 * and count back into the bean and redraws the list, so getCustomView picks the icon from the
 * bean's liked flag.
 */
package com.rallavel.dating.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.bean.DatingShowBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.DatingShowCallback;
import com.rallavel.interfaces.DeleteCallback;
import com.rallavel.widget.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 约炮秀的数据加载
 *
 */
public class HistoryDatingShowAdapter extends CustomBaseAdapter<DatingShowBean> {
		/**
		 * Receives the row position and bean when the photo or linear_1 is tapped; either tap does
		 * nothing while this is null.
		 */
		private DatingShowCallback dts; //约秀.点按图片一跳
		/**
		 * Called with the row position and the bean id from the delete control, which is wired
		 * only on rows authored by zj_id.
		 */
		private DeleteCallback delete;
		private String url = CommUtils.getContext().getResources()
				.getString(R.string.getFile);
		private Context context;
		/**
		 * user_id and token are read once, when the adapter is built, and sent in the body of
		 * every like request.
		 */
		private String user_id=SharePerefData.getInstance().getUser_id();
		private String token= SharePerefData.getInstance().getToken();
		private Resources resources=CommUtils.getContext().getResources();
		/**
		 * Id of App's getUser_2() user, compared with each bean's author id to decide whether the
		 * delete control appears.
		 */
		private String zj_id;
		public HistoryDatingShowAdapter(ArrayList<DatingShowBean> list,	Context context) {
			super(list, context);
			this.mList = list;
			this.context=context;
			zj_id=App.getInstance().getUser_2().getId();
		}
		/**
		 * 约秀.点按图片一跳
		 */
		public void setDtsCallback(DatingShowCallback dts) {
			this.dts = dts;
		}
		
		public void setDeleteCallback(DeleteCallback delete) {
			this.delete = delete;
		}
		
		/**
		 * Replaces the backing list; this method does not itself notify the view, so the caller
		 * must refresh it.
		 */
		public void setmList(ArrayList<DatingShowBean> list) {
			mList = list;
		}

		@SuppressLint("NewApi")
		@Override
		public View getCustomView(final int position, View convertView,
				final ViewGroup parent) {
			
			final DatingShowBean bean = mList.get(position);
			
			// The holder is filled from the inflated layout the first time a row view is used, and
			// read back from its tag on reuse.
			ViewHold view = new ViewHold();
			// A final copy of position, captured by the delete listener.
			final int num=position;
					
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_datingshow_find,null);
				view.num = (TextView) convertView.findViewById(R.id.datingshow_bianhao);
				view.Img = (ImageView) convertView.findViewById(R.id.datingshow_Img);
				view.tx = (CircleImageView) convertView.findViewById(R.id.datingshow_tx);
				view.name = (TextView) convertView.findViewById(R.id.datingshow_name);
				view.time = (TextView) convertView.findViewById(R.id.datingshow_time);
				view.content = (TextView) convertView.findViewById(R.id.datingshow_content);
				view.pl = (TextView) convertView.findViewById(R.id.pinglun_7);
				view.zan = (TextView) convertView.findViewById(R.id.dianzan_7);
				view.pinglun = (ImageButton) convertView.findViewById(R.id.datingshow_pinglun);
				view.dianzan = (ImageView) convertView.findViewById(R.id.datingshow_dianzan);
				view.linear_1= (LinearLayout) convertView.findViewById(R.id.linear_ds_1);
				view.linear_2= (LinearLayout) convertView.findViewById(R.id.linear_ds_2);
				view.sc = (TextView) convertView.findViewById(R.id.sy_shanchu);
				convertView.setTag(view);
			} else {
				view = (ViewHold) convertView.getTag();
			}
			// Pads to two digits: position 0 shows "01", position 8 shows "09", and position 9
			// shows "10".
			if (position < 9) {
				view.num.setText("0" + (position + 1));
			} else {
				view.num.setText((position + 1) + "");
			}
			
			// Visibility is set on every bind because a reused row view can still carry an earlier
			// row's state; rows of other authors get GONE so the control takes no space.
			view.sc.setVisibility(View.INVISIBLE);
			if(zj_id.equals(bean.getUser().getId())){
				view.sc.setVisibility(View.VISIBLE);
				view.sc.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
				          delete.delete(num,bean.getId());
					}
				});
			}else{
				view.sc.setVisibility(View.GONE);
			}
			
			// Captured by the linear_2 listener, so the like reply updates the icon in the row
			// view that was tapped.
			final ImageView img_dz=view.dianzan;//点赞控件
			// The photo URL is the getFile base, then the photo path, then "/?size=1"; the avatar
			// below uses the base plus the icon path with no suffix.
			Bitmap_Util.setBitmap(context, view.Img, url + bean.getPhoto() + "/?size=1");// 设置约炮秀的显示图片
			Bitmap_Util.setBitmap(context, view.tx, url + bean.getUser().getIcon());// 设置约炮秀的显示头像
			view.name.setText(bean.getUser().getNickname());
			view.time.setText(bean.getCreated());
			view.content.setText(bean.getContent());
			view.pl.setText(bean.getComment_count()+"");
			view.zan.setText(bean.getLike_count()+"");
			// A liked value of 1 shows zan_ok_1; any other value shows comment4.
			if(mList.get(position).getLiked() == 1){
				Drawable drawable2=resources.getDrawable(R.drawable.zan_ok_1);
				view.dianzan.setBackground(drawable2);
			}else{
				Drawable drawable2=resources.getDrawable(R.drawable.comment4);
				view.dianzan.setBackground(drawable2);
			}
			view.Img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dts != null) {
						dts.DtsOnclick(position, bean);
					}
				}
			});
			view.linear_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (dts != null) {
						dts.DtsOnclick(position, bean);
					}
				}
			});
			view.linear_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					http_dz(position,img_dz);
				}
			});
			return convertView;
		}
		
		//http点赞/取消赞请求
		private void http_dz(final int position,final ImageView img){
			// The bean is read from mList when the request is made; the POST goes to the saiyue_dz
			// string plus the bean id plus "/", carrying user_id and token.
			final DatingShowBean item = mList.get(position);
			String url = CommUtils.getContext().getResources()
					.getString(R.string.saiyue_dz)+item.getId()+"/";
			HttpUtils http=new HttpUtils();
			RequestParams params=new RequestParams();
			params.addBodyParameter("user_id",user_id);
			params.addBodyParameter("token",token);
			http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

				// On failure the icon and the bean are left as they were.
				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@SuppressLint("NewApi")
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					try {
						JSONObject json=new JSONObject(info.result);
						int code=json.getInt("code");
						int DZ_STATUS=0;
						// Only code 1000 is acted on; other codes, and JSON errors caught below,
						// change nothing.
						if(code == 1000){
								JSONObject obj=json.getJSONObject("data");
								String dz_status=obj.getString("result");
								// "canceled like" gives 0 and comment4, "liked" gives 1 and
								// zan_ok_1; any other result keeps DZ_STATUS at 0 and leaves the
								// icon, but like_count and liked are still written.
								if(dz_status.equals("canceled like")){
									DZ_STATUS=0;
									Drawable drawable2=resources.getDrawable(R.drawable.comment4);
									img.setBackground(drawable2);
								}else if(dz_status.equals("liked")){
									DZ_STATUS=1;
									Drawable drawable2=resources.getDrawable(R.drawable.zan_ok_1);
									img.setBackground(drawable2);
								}
								int num_dz=obj.getInt("like_count");
								item.setLike_count(num_dz);
								item.setLiked(DZ_STATUS);
								// Rebinding makes every row read its count and liked flag from the
								// updated beans.
								notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			});
		}

	/**
	 * Caches a row's child views so findViewById runs only when a row view is first inflated.
	 */
	class ViewHold {
		TextView num;
		ImageView Img;
		CircleImageView tx;
		TextView name;
		TextView time;
		TextView content;
		TextView pl;
		TextView zan;
		ImageButton pinglun;
		ImageView dianzan;
		LinearLayout linear_1;
		LinearLayout linear_2;
		TextView sc;
	}
}
