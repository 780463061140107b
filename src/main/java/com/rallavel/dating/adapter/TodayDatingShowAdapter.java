/*
 * Renders a numbered feed of dating-show posts with their image, author avatar, text, comment and
 * like counts, and a like icon. Taps on the image or the first linear area report the post to the
 * DatingShowCallback. A delete label, shown only on the viewer's own posts, reports the position
 * and post id to the DeleteCallback. The second linear area posts a like toggle to the server,
 * whose reply updates the bean's liked flag and count before notifyDataSetChanged redraws the rows
 * from the beans.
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

public class TodayDatingShowAdapter extends CustomBaseAdapter<DatingShowBean> {
	/**
	 * Base URL for file downloads; image paths from the beans are appended to it directly.
	 */
	private String url = CommUtils.getContext().getResources().getString(R.string.getFile);
	private DatingShowCallback dts;
	private DeleteCallback delete;
	private Resources resources;
	/**
	 * Id of the signed-in user from the App, compared with each post's author id to decide whether
	 * the delete label appears; it is read once at construction.
	 */
	private String zj_id;
	/**
	 * Sent as body parameters with every like request; like zj_id, these are read once, so a later
	 * change in the stored values is not seen by an existing adapter.
	 */
	private String user_id;
	private String token;
	private Context context;

	public TodayDatingShowAdapter(ArrayList<DatingShowBean> mList, Context context) {
		super(mList, context);
		this.mList = mList;
		this.context = context;
		this.resources = CommUtils.getContext().getResources();
		this.user_id = SharePerefData.getInstance().getUser_id();
		this.token = SharePerefData.getInstance().getToken();
		zj_id = App.getInstance().getUser_2().getId();
	}

	/**
	 * Both callbacks are optional; each click handler checks for null, so taps made before a
	 * setter is called do nothing.
	 */
	public void setDtsCallback(DatingShowCallback dts) {
		this.dts = dts;
	}

	public void setDeleteCallback(DeleteCallback delete) {
		this.delete = delete;
	}

	public void setmList(ArrayList<DatingShowBean> mList) {
		this.mList = mList;
	}

	@SuppressLint("NewApi")
	@Override
	public View getCustomView(final int position, View convertView, ViewGroup parent) {
		final DatingShowBean bean = mList.get(position);
		ViewHold view = new ViewHold();
		final int num = position;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_datingshow_find, null);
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
			view.linear_1 = (LinearLayout) convertView.findViewById(R.id.linear_ds_1);
			view.linear_2 = (LinearLayout) convertView.findViewById(R.id.linear_ds_2);
			view.sc = (TextView) convertView.findViewById(R.id.sy_shanchu);
			convertView.setTag(view);
		} else {
			view = (ViewHold) convertView.getTag();
		}
		// Zero-pads the one-based row number to two digits: position 0 shows "01", 8 shows "09",
		// and 9 shows "10" with no padding.
		if (position < 9) {
			view.num.setText("0" + (position+1));
		} else {
			view.num.setText(position+1+"");
		}
		// Only the current user's own entries can be deleted
		view.sc.setVisibility(View.GONE);
		// getUser() is dereferenced without a check, so every bean needs a user here; the delete
		// handler passes the row position and the post's server id.
		if (zj_id.equals(bean.getUser().getId())) {
			view.sc.setVisibility(View.VISIBLE);
			view.sc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (delete != null) {
						delete.delete(num,bean.getId());
					}
				}
			});
		}else{
			view.sc.setVisibility(View.GONE);
		}

		// Final copy of the like icon so the like handler can change this ImageView after the
		// request returns.
		final ImageView img_dz = view.dianzan;
		// The post image is requested with a size=1 query suffix, while the avatar uses the icon
		// path as given.
		Bitmap_Util.setBitmap(context, view.Img, url + bean.getPhoto() + "/?size=1");
		Bitmap_Util.setBitmap(context, view.tx, url + bean.getUser().getIcon());
		view.name.setText(bean.getUser().getNickname());
		view.time.setText(bean.getCreated());
		view.content.setText(bean.getContent());
		view.pl.setText(bean.getComment_count() + "");
		view.zan.setText(bean.getLike_count() + "");

		// A liked value of 1 selects the filled like icon, and any other value shows comment4;
		// both branches set the background, so a reused row always gets the current post's state.
		if (mList.get(position).getLiked() == 1) {
			Drawable drawable = resources.getDrawable(R.drawable.zan_ok_1);
			view.dianzan.setBackground(drawable);
		} else {
			Drawable drawable = resources.getDrawable(R.drawable.comment4);
			view.dianzan.setBackground(drawable);
		}

		// The image and the first linear area both report the same position and bean to the show
		// callback.
		view.Img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dts != null) {
					dts.DtsOnclick(position, bean);
				}
			}
		});
		view.linear_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dts != null) {
					dts.DtsOnclick(position, bean);
				}
			}
		});
		view.linear_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				http_dz(position, img_dz);
			}
		});
		return convertView;
	}

	/**
	 * Child views looked up once when a row is inflated and handed back through the view tag on
	 * later calls.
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

	// Toggles the like state on the server and updates the icon and count
	private void http_dz(final int position, final ImageView img) {
		final DatingShowBean item = mList.get(position);
		// The endpoint is the saiyue_dz string resource followed by the post id and a trailing
		// slash.
		String url = CommUtils.getContext().getResources().getString(R.string.saiyue_dz) + item.getId() + "/";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("token", token);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			// A failed request leaves the icon and the count unchanged.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(ResponseInfo<String> str) {
				try {
					JSONObject json = new JSONObject(str.result);
					int code = json.getInt("code");
					// Only code 1000 is acted on; other codes leave the row as it was, and parse
					// errors only print a stack trace.
					if (code == 1000) {
						JSONObject obj = json.getJSONObject("data");
						String dz_status = obj.getString("result");
						int DZ_STATUS = 0;
						// A result other than these two strings keeps DZ_STATUS at 0 but leaves
						// the icon unchanged.
						if (dz_status.equals("canceled like")) {
							DZ_STATUS = 0;
							Drawable drawable1 = resources.getDrawable(R.drawable.comment4);
							img.setBackground(drawable1);
						} else if (dz_status.equals("liked")) {
							DZ_STATUS = 1;
							Drawable drawable2 = resources.getDrawable(R.drawable.zan_ok_1);
							img.setBackground(drawable2);
						}
						// The count comes from the server rather than being changed locally, and
						// notifyDataSetChanged redraws the rows so the count text shows it.
						int num_dz = obj.getInt("like_count");
						item.setLike_count(num_dz);
						item.setLiked(DZ_STATUS);
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
