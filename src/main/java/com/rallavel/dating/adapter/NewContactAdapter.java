/*
 * Binds a list of contact maps to rows, and each row's numeric "flag" picks both its hint text and
 * what its action button does. Flag 1 accepts an incoming request, flag 5 sends a request, and
 * flag 6 opens the SMS app with an invitation. Flags 2 to 4 hide the button. The accept and add
 * clicks hide the button and change the hint at once, then call performAction. performAction sends
 * a request to the host and, when data comes back, posts a message to the handler created in the
 * constructor.
 */
package com.rallavel.dating.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.framework.application.InstanceContext;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONStringer;

public class NewContactAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, Object>> list;
	/**
	 * Keys run 0 to 9 to match the random pick in getView: Math.random() is in [0, 1), so times 10
	 * and cast to int gives 0 to 9. For example, 0.73 gives 7.3, which gives key 7.
	 */
	private static HashMap<Integer, Integer> portraits = new HashMap<Integer, Integer>() {
		private static final long serialVersionUID = 1L;
		{
			put(1, R.drawable.p1);
			put(2, R.drawable.p2);
			put(3, R.drawable.p3);
			put(4, R.drawable.p4);
			put(5, R.drawable.p5);
			put(6, R.drawable.p6);
			put(7, R.drawable.p7);
			put(8, R.drawable.p8);
			put(9, R.drawable.p9);
			put(0, R.drawable.p10);
		}
	};
	/**
	 * These codes are passed to performAction as its "what" argument and are the cases in
	 * getHandler's switch.
	 */
	private static final int ACCEPT_SUBSCRIPTION = 1;
	private static final int SUBSCRIBE = 2;
	/**
	 * Keyed by flag 1 to 6; any other flag finds no entry, so setText receives null.
	 */
	private static HashMap<Integer, String> hints = new HashMap<Integer, String>() {
		{
			put(1, "对方请求添加你为好友");
			put(2, "已添加");
			put(3, "等待验证");
			put(4, "已添加");
			put(5, "手机联系人");
			put(6, "邀请他/她安装第一投顾，赢取...");
		}
	};
	private Handler handler;
	private HashMap<String, Boolean> userStatus;

	public NewContactAdapter(Context context, List<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
		// The no-argument Handler binds to the looper of the thread running the constructor, so
		// the adapter must be built on a thread that has one.
		handler = getHandler();
		userStatus = new HashMap<String, Boolean>();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		// A new row is inflated on every call and convertView is ignored, so listeners and texts
		// never carry over from another position.
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_new_contact, null);
		TextView tvContact = (TextView) view.findViewById(R.id.tvContact);
		final TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
		// Each map must hold non-null "contactname", "isv" and "flag", or toString throws. "flag"
		// must also parse as an int.
		tvContact.setText(list.get(position).get("contactname").toString());
		ImageView vMark = (ImageView) view.findViewById(R.id.v);
		// 描画头像
		ImageView portrait = (ImageView) view.findViewById(R.id.portrait);
		// The portrait is drawn again at random on every bind, so the same contact can show a
		// different image each time it scrolls into view.
		portrait.setImageResource(portraits.get((int) (Math.random() * 10)));

		String isv = list.get(position).get("isv").toString(); // 是否认证
		int flag = Integer.parseInt(list.get(position).get("flag").toString());
		final Button btnNewContactAction = (Button) view.findViewById(R.id.btnNewContactAction);
		int tmptargetid = 0;
		// A missing or non-numeric "targetid" leaves 0. The add click treats 0 as "no target" and
		// sends nothing.
		try {
			tmptargetid = Integer.parseInt(list.get(position).get("targetid").toString());
		} catch (Exception e) {

		}
		final int targetid = tmptargetid;
		int tmpsubscriberid = 0;
		try {
			// The key is read as "subcriberid", spelled exactly so. A failure leaves 0, and the
			// accept click then skips performAction.
			tmpsubscriberid = Integer.parseInt(list.get(position).get("subcriberid").toString());
		} catch (Exception e) {

		}
		final int subscriberid = tmpsubscriberid;
		tvMsg.setText(hints.get(flag));
		switch (flag) {
		case 1:
			btnNewContactAction.setText("接受");
			btnNewContactAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btnNewContactAction.setVisibility(View.GONE);
					tvMsg.setText("已添加");
					if (subscriberid != 0) {
						performAction("", ACCEPT_SUBSCRIPTION, subscriberid);
					}
				}
			});
			break;
		case 2:
			btnNewContactAction.setVisibility(View.GONE);
			break;
		case 3:
			btnNewContactAction.setVisibility(View.GONE);
			break;
		case 4:
			btnNewContactAction.setVisibility(View.GONE);
			break;
		case 5:
			btnNewContactAction.setText("添加");
			btnNewContactAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btnNewContactAction.setVisibility(View.GONE);
					tvMsg.setText("等待验证");
					if (targetid != 0) {
						performAction("", SUBSCRIBE, targetid);
					}
				}
			});
			break;
		case 6:
			btnNewContactAction.setText("邀请");
			btnNewContactAction.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// "mobileno" is read from the list when clicked, not when bound. The context
					// passed to the constructor must be an Activity for the cast below.
					Uri smsToUri = Uri.parse("smsto:" + list.get(pos).get("mobileno").toString());
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("exit_on_sent", true);
					intent.putExtra("sms_body", "我正在使用第影约");
					((Activity) context).startActivityForResult(intent, 1);
				}
			});
			break;
		default:
			;
		}
		return view;
	}

	private void performAction(String url, int what, final int targetid) {
		// The url argument is appended to the host returned by InstanceContext, so callers pass
		// only a path.
		url = InstanceContext.getInstance().getHost() + url;
		String params = "";
		try {
			JSONStringer js = new JSONStringer();
			params = js.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpHelper helper = new HttpHelper();
		// Whatever the response data, the callback posts a message with what set to SUBSCRIBE.
		helper.setCallback(new HttpCallback() {

			@Override
			public void handleData(String data) {
				Message msg = new Message();
				msg.what = SUBSCRIBE;
				handler.sendMessage(msg);
			}
		});
		helper.execute(url, params);
	}

	private Handler getHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ACCEPT_SUBSCRIPTION:

					break;
				case SUBSCRIBE:
					break;
				}
			}
		};
	}
}
