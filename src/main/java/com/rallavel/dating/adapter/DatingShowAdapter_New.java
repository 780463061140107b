/*
 * Binds the dating-show post list. Each row shows a zero-padded rank, the post image and author
 * avatar loaded from the getFile base address, the nickname, time, text, comment and like counts,
 * and a like icon chosen from the bean's liked flag. Tapping the image or linear_1 opens
 * DatingShowPinglunActivity with the post. Tapping linear_2 sends a like request through http_dz,
 * whose reply updates the bean and redraws the list. A delete control appears only on rows whose
 * author id equals zj_id, and it hands the row index and post id to the DeleteCallback set by the
 * owner.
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

public class DatingShowAdapter_New extends CustomBaseAdapter<DatingShowBean>{

	/**
	 * Base file address from R.string.getFile; image paths from the beans are appended to it.
	 */
	private String url;
	/**
	 * user_id and token are read once here and posted with every like request, so later changes in
	 * SharePerefData are not seen by this adapter.
	 */
	private String user_id;
	private String token;
	/**
	 * Id of the current user, taken from App.getUser_2() once at construction; each post's author
	 * id is compared with it to decide whether the delete control shows.
	 */
	private String zj_id;
	private Context context;
	private Resources resources;
	/**
	 * Stays null until setDeleteCallback is called; while it is null, tapping delete does nothing.
	 */
	private DeleteCallback delete;
	public DatingShowAdapter_New(ArrayList<DatingShowBean> mList, Context context) {
		super(mList, context);
		url = CommUtils.getContext().getResources().getString(R.string.getFile);
		user_id = SharePerefData.getInstance().getUser_id();
		token = SharePerefData.getInstance().getToken();
		this.mList = mList;
		resources = CommUtils.getContext().getResources();
		this.context = context;
		zj_id = App.getInstance().getUser_2().getId();
	}

	public void setDeleteCallback( DeleteCallback calll ){
		this.delete = calll;
	}

	/**
	 * Swaps the backing list without notifying, so rows change only after notifyDataSetChanged is
	 * called.
	 */
	public void setmList(ArrayList<DatingShowBean> mList) {
		this.mList = mList;
	}

	@SuppressLint("NewApi")
	@Override
	public View getCustomView(final int position,View convertView, ViewGroup parent) {

		final DatingShowBean bean = mList.get(position);
		final int num = position;
		final ImageView img_dz;
		ViewHold view = new ViewHold();
		if(convertView == null){

			convertView = inflater.inflate(R.layout.item_datingshow_find, null);
			view.num = (TextView)convertView.findViewById(R.id.datingshow_bianhao);
			view.Img = (ImageView)convertView.findViewById(R.id.datingshow_Img);
			view.tx = (CircleImageView)convertView.findViewById(R.id.datingshow_tx);
			view.name = (TextView)convertView.findViewById(R.id.datingshow_name);
			view.time = (TextView)convertView.findViewById(R.id.datingshow_time);
			view.content = (TextView)convertView.findViewById(R.id.datingshow_content);
			view.pl = (TextView)convertView.findViewById(R.id.pinglun_7);
			view.zan = (TextView)convertView.findViewById(R.id.dianzan_7);
			view.pinglun = (ImageButton)convertView.findViewById(R.id.datingshow_pinglun);
			view.dianzan = (ImageView)convertView.findViewById(R.id.datingshow_dianzan);
			view.linear_1 = (LinearLayout)convertView.findViewById(R.id.linear_ds_1);
			view.linear_2 = (LinearLayout)convertView.findViewById(R.id.linear_ds_2);
			view.sc=(TextView)convertView.findViewById(R.id.sy_shanchu);
			convertView.setTag(view);
		}else{
			view = (ViewHold)convertView.getTag();
		}

		// Ranks are one-based and padded to two digits below 10: position 0 shows 01, 8 shows 09
		// and 9 shows 10.
		if(position < 9){
			view.num.setText("0"+(position+1));
		}else{
			view.num.setText((position+1)+"");
		}
        //delete
        view.sc.setVisibility(View.INVISIBLE);
		String myId=mList.get(position).getUser().getId();
		String b=bean.getUser().getId();
		// The listener is attached only when the ids match. On other rows the control is GONE, so
		// it takes no space and cannot fire a listener left on a recycled view.
		if(zj_id.equals(bean.getUser().getId())){
			view.sc.setVisibility(View.VISIBLE);
            view.sc.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					if( delete !=null ){
						// num is the position captured at bind time, so the callback gets the
						// index the row had when it was drawn.
						delete.delete(num, bean.getId());
					}
                }
            });
		}else{
			view.sc.setVisibility(View.GONE);
		}
		img_dz = view.dianzan;
		String zan = url+bean.getPhoto()+"/?size=1";
		// The post image is requested with /?size=1 appended to the photo path; the avatar uses
		// the plain icon path.
		Bitmap_Util.setBitmap(CommUtils.getContext(), view.Img, url+bean.getPhoto()+"/?size=1");
		Bitmap_Util.setBitmap(context, view.tx, url+bean.getUser().getIcon());
		view.name.setText(bean.getUser().getNickname());
		view.time.setText(bean.getCreated());
		view.content.setText(bean.getContent());
		view.pl.setText(bean.getComment_count()+"");
		view.zan.setText(bean.getLike_count()+"");

		// A liked value of 1 draws zan_ok_1 and any other value draws comment4; http_dz uses the
		// same pair when a reply arrives.
		if(mList.get(position).getLiked() == 1){
			Drawable drawable = resources.getDrawable(R.drawable.zan_ok_1);
			view.dianzan.setBackground(drawable);
		}else{
			Drawable drawable = resources.getDrawable(R.drawable.comment4);
			view.dianzan.setBackground(drawable);
		}
		// The image and linear_1 start the comment screen the same way: the one-based index goes
		// under num and the serialized bean under DatingShowbean. The activity is started from
		// CommUtils.getContext() with FLAG_ACTIVITY_NEW_TASK set.
		view.Img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CommUtils.getContext(), DatingShowPinglunActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("num", position+1);
				Bundle b = new Bundle();
				b.putSerializable("DatingShowbean", bean);
				it.putExtras(b);
				CommUtils.getContext().startActivity(it);
			}
		});
		view.linear_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CommUtils.getContext(), DatingShowPinglunActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("num", position+1);
				Bundle b = new Bundle();
				b.putSerializable("DatingShowbean", bean);
				it.putExtras(b);
				CommUtils.getContext().startActivity(it);
			}
		});

		// img_dz is this row's like icon, captured now so http_dz can repaint it when the reply
		// comes back.
		view.linear_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				http_dz(position, img_dz);
			}
		});
		return convertView;
	}

	/**
	 * Row views found once at inflation and kept as the convertView tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHold{
		TextView num;
		ImageView Img;
		CircleImageView tx;
		TextView name;
		TextView time;
		TextView content;
		ImageButton pinglun;
		ImageView dianzan;
		TextView pl;
		TextView zan;
		LinearLayout linear_1;
		LinearLayout linear_2;
		TextView sc;
	}

	/**
	 * 给相月作品点赞取消赞
	 * @param position
	 * @param img
	 */
	private void http_dz(final int position ,final ImageView img){
		// Posts user_id and token to saiyue_dz followed by the post id and a slash; the reply's
		// data.result tells which like state now holds.
		final DatingShowBean item = mList.get(position);
		String url = CommUtils.getContext().getResources().getString(R.string.saiyue_dz)+item.getId()+"/";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("token", token);
		http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@Override
			@SuppressLint("NewApi")
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					int code = json.getInt("code");
					int DZ_STATUS =0;
					// Only code 1000 is acted on; other codes and request failures leave the bean
					// and icon untouched.
					if(code == 1000){
						JSONObject obj = json.getJSONObject("data");
						String dz_status = obj.getString("result");
						// canceled like stores liked 0 and liked stores 1. Any other result keeps
						// the icon as it was but still stores liked 0 together with the new count.
						if(dz_status.equals("canceled like")){
							DZ_STATUS =0;
							Drawable drawable = resources.getDrawable(R.drawable.comment4);
							img.setBackground(drawable);
						}else if(dz_status.equals("liked")){
							DZ_STATUS =1;
							Drawable drawable = resources.getDrawable(R.drawable.zan_ok_1);
							img.setBackground(drawable);
						}
						int num_dz = obj.getInt("like_count");
						item.setLike_count(num_dz);
						item.setLiked(DZ_STATUS);
						// Rebinding redraws visible rows from the updated bean, so the count text
						// and icon follow it even if this row's view was recycled meanwhile.
						notifyDataSetChanged();
					}

				} catch (Exception e) {
					// A reply missing data, result or like_count throws and ends here. The icon
					// may already have been repainted while the bean stays unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}
}
