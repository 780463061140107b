/*
 * Binds DatingShowBean items to rows of R.layout.item_datingshow_find, showing a two-digit
 * sequence number, main photo, avatar, texts, counts and a like icon. When the author's id equals
 * the id from App.getInstance().getUser_2(), the row shows a delete link that forwards to the
 * DeleteCallback. A tap on the photo goes to the DatingShowCallback, and linear_1 opens
 * DatingShowPinglunActivity with the position and the bean. linear_2 calls http_dz, which posts a
 * like toggle. On success it writes the returned liked state and like_count back into the bean and
 * calls notifyDataSetChanged, so every row is rebound from the updated beans.
 */
package com.rallavel.dating.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallavel.bean.DatingShowBean;
import com.rallavel.dating.DatingShowPinglunActivity;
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
 * 搭讪秀 图片样式
 */
public class NewsDatingShowAdapter extends CustomBaseAdapter<DatingShowBean> {
	private Context context;
	/**
	 * Base file address; the main photo and avatar names are appended to it.
	 */
	private String url = CommUtils.getContext().getResources().getString(R.string.getFile);
	/**
	 * Both the user id and the token are read once at construction and sent as body parameters
	 * with every like request.
	 */
	private String user_id = SharePerefData.getInstance().getUser_id();
	private String token = SharePerefData.getInstance().getToken();
	/**
	 * These application resources supply the like and not-liked drawables, both here and in the
	 * request callback.
	 */
	private Resources resources=CommUtils.getContext().getResources();
	private DeleteCallback delete;
	private String zj_id;
	private DatingShowCallback callback;
	

	public NewsDatingShowAdapter(ArrayList<DatingShowBean> mList, final Context context) {
		super(mList, context);
		this.mList = mList;		
		this.context = context;
		// The id is captured once; every row calls equals on it, so it must be non-null.
		zj_id= App.getInstance().getUser_2().getId();
	}

	public void setDeleteCallback(DeleteCallback delete){
		this.delete = delete;
	}
	public void setCallback(DatingShowCallback callback){
		this.callback=callback;
	}
	/**
	 * 修改 mList 数据
	 */
	public void setmList(ArrayList<DatingShowBean> mList) {
		this.mList = mList;
	}

	@SuppressLint("NewApi")
	@Override
	
	public View getCustomView(final int position, View convertView, ViewGroup parent) {
		final DatingShowBean bean = mList.get(position);
		ViewHold view = new ViewHold();
		final int num=position;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_datingshow_find, null);			
			view.num = (TextView) convertView.findViewById(R.id.datingshow_bianhao);
			view.Img = (ImageView) convertView.findViewById(R.id.datingshow_Img);
			view.tx = (CircleImageView) convertView.findViewById(R.id.datingshow_tx);
			view.name = (TextView) convertView.findViewById(R.id.datingshow_name);
			view.time = (TextView) convertView.findViewById(R.id.datingshow_time);
			view.content = (TextView) convertView.findViewById(R.id.datingshow_content);
			view.pl=(TextView)convertView.findViewById(R.id.pinglun_7);
			view.zan=(TextView)convertView.findViewById(R.id.dianzan_7);
			view.pinglun=(ImageButton)convertView.findViewById(R.id.datingshow_pinglun);
			view.dianzan=(ImageView)convertView.findViewById(R.id.datingshow_dianzan);
			view.linear_1=(LinearLayout)convertView.findViewById(R.id.linear_ds_1);
			view.linear_2=(LinearLayout)convertView.findViewById(R.id.linear_ds_2);
			view.sc=(TextView)convertView.findViewById(R.id.sy_shanchu);
			convertView.setTag(view);
		} else {
			view = (ViewHold) convertView.getTag();
		}	
		// This pads one-based numbers below 10 with a zero. Position 0 shows "01", 8 shows "09", 9
		// shows "10" and 99 shows "100".
		if (position<9) {
			view.num.setText("0" + (position + 1));
		}else {
			view.num.setText((position+ 1) + "");
		}
		
		// The icon is captured so the like response can change this row's background directly,
		// without waiting for a rebind.
		final ImageView img_dz = view.dianzan;
		String id=bean.getUser().getId();
		final String idd=mList.get(position).getUser().getId();
		view.sc.setVisibility(View.GONE);
		// The delete listener is only attached in this branch; the else branch hides the link, so
		// a listener left over from a recycled row cannot be clicked.
		if (zj_id.equals(bean.getUser().getId())) {
			view.sc.setVisibility(View.VISIBLE);
			view.sc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (delete!=null) {
						delete.delete(num, bean.getId());
					}
				}
			});
		}else {
			view.sc.setVisibility(View.GONE);
		}
		// The main photo address is the base, then the photo name, then "/?size=1".
		Bitmap_Util.setBitmap(context, view.Img,
				url + bean.getPhoto()+"/?size=1");// 搭讪秀图片
		Bitmap_Util.setBitmap(context, view.tx, url + bean.getUser().getIcon()+"");// 头像
		view.name.setText(bean.getUser().getNickname());// 昵称
		view.time.setText(bean.getCreated());// 发表时间
		view.content.setText(bean.getContent());// 内容
		view.pl.setText(bean.getComment_count()+"");// 评论数量
		view.zan.setText(bean.getLike_count()+"");// 赞数
		//判断赞状态
		if (mList.get(position).getLiked()==1) {
			Drawable drawable =resources.getDrawable( R.drawable.zan_ok_1);
			view.dianzan.setBackground(drawable);
		}else {
			Drawable drawable =resources.getDrawable( R.drawable.comment4);
			view.dianzan.setBackground(drawable);
		}
		
		//跳转到搭讪秀界面
		view.Img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (callback!=null) {
					callback.DtsOnclick(position,bean);
				}
			}
		});
		view.linear_1.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				// The activity is started from the application context rather than an Activity, so
				// FLAG_ACTIVITY_NEW_TASK is required.
				Intent it = new Intent(CommUtils.getContext(), DatingShowPinglunActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Passes the row position; the detail shows it one-based, as the row does.
				it.putExtra("num", position);
				Bundle b = new Bundle();
				// putSerializable requires DatingShowBean to be Serializable so the whole bean can
				// travel to the detail screen.
				b.putSerializable("DatingShowbean", bean);
				it.putExtras(b);
				CommUtils.getContext().startActivity(it);
			}
		});
		view.linear_2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 赞
				http_dz(position, img_dz);
				
			}
		});
		return convertView;
	}
	/**
	 * 赞
	 */
	private void http_dz(final int position, final ImageView img) {
		// The request address is this resource string, then the item id, then "/". For id 42 that
		// is the prefix followed by "42/". The local url shadows the base-address field.
		String ID = CommUtils.getContext().getResources().getString(R.string.saiyue_dz); 
		final DatingShowBean item = mList.get(position);
		String url=ID+ item.getId()+"/";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id); // 账号
		params.addBodyParameter("token", token); // 令牌
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject json = new JSONObject(response.result);
					int code = json.getInt("code");
					int DZ_STATUS=0;
					int num_dz;
					// Only code 1000 is acted on; any other code leaves the bean and the icon
					// unchanged.
					if (code==1000) {
						JSONObject obj=json.getJSONObject("data");
						String dz_status = obj.getString("result");
						// 赞
						if (dz_status.equals("canceled like")){
							DZ_STATUS = 0;
							Drawable drawable1 =resources.getDrawable( R.drawable.comment4);
							img.setBackground(drawable1);
						}else if(dz_status.equals("liked")){
							DZ_STATUS = 1;
							Drawable drawable2 =resources.getDrawable( R.drawable.zan_ok_1);
							img.setBackground(drawable2);
						}
						num_dz =obj.getInt("like_count");
						item.setLike_count(num_dz);
						item.setLiked(DZ_STATUS);
						// Rebinds all rows, so the count text and icon are drawn again from the
						// updated bean.
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {		
				
			}
		});
	}
	


	class ViewHold {
		ImageView Img;// 图片
		CircleImageView tx;// 头像
		TextView name;// 昵称
		TextView time;// 时间
		TextView content;// 内容
		TextView num;// 序号
		TextView pl;
		TextView zan;
		ImageButton pinglun;
		ImageView dianzan;
		TextView sc;
		LinearLayout linear_1;
		LinearLayout linear_2;
	}
	

}
