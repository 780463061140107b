/*
 * Lists friend and group invitation messages and lets the user accept them. Each row's button
 * follows the message status. A click runs the chat SDK accept on a background thread and stores
 * status AGREED. It then hands the sender and button to handler_1, which calls allow_add to
 * register the friendship on the server and cache the returned contacts. If accepting fails, or
 * the server call fails or returns unparsable JSON, delete_friend removes the sender from chat
 * contacts, the local database, the in-memory contact list and the stored invitations. All rows
 * share bt1, dialog and haoyou_from, so the most recent click decides which button and sender they
 * point to.
 */
package com.rallavel.dating.adapter;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.sydedex.model.sqlite.InviteMessgeDao;
import com.sydedex.model.sqlite.UserDao;
import com.rallavel.bean.InviteMessage;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.cache.ContactCache;
import com.rallavel.widget.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请与通知消息
 * 
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {
	private Context context;
	private InviteMessgeDao messgeDao;
	/**
	 * Sender of the invitation last accepted, shared by all rows; delete_friend without an
	 * argument reads it.
	 */
	private handler_1 handler;
	public String ziji_id;
	/**
	 * One progress dialog shared by allow_add and delete_friend; each of them dismisses it once it
	 * is showing.
	 */
	private ProgressDialog dialog;
	private String haoyou_from;
	/**
	 * Read once when the adapter is built, so a later login or token change is not seen by this
	 * instance.
	 */
	String user_id = SharePerefData.getInstance().getUser_id();
	String token = SharePerefData.getInstance().getToken();
	/**
	 * The button of the row being accepted. handler_1 sets it just before allow_add copies it.
	 */
	private Button bt1;

	public NewFriendsMsgAdapter(Context context, int resource, List<InviteMessage> objects) {
		super(context, resource, objects);
		this.context = context;
		messgeDao = new InviteMessgeDao(context);
		// Created on the constructing thread, so handleMessage, and with it allow_add's
		// ProgressDialog, runs on that thread's looper.
		handler = new handler_1();
		ziji_id = App.getInstance().getCurUser().getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolde holde;
		// Rows are recycled: a fresh view gets a ViewHolde stored as its tag, and a reused view
		// gets its holder back from the tag.
		if (convertView == null) {
			holde = new ViewHolde();
			LayoutInflater.from(context);
			convertView = View.inflate(context, R.layout.em_row_invite_msg, null);
			holde.avator = (CircleImageView) convertView.findViewById(R.id.avatar);
			holde.reason = (TextView) convertView.findViewById(R.id.message);
			holde.name = (TextView) convertView.findViewById(R.id.name);
			holde.status = (Button) convertView.findViewById(R.id.user_state);
			holde.groupContainer = (LinearLayout) convertView.findViewById(R.id.ll_group);
			holde.groupname = (TextView) convertView.findViewById(R.id.tv_name_grid);
			convertView.setTag(holde);
		} else {
			holde = (ViewHolde) convertView.getTag();
		}

		String str1 = context.getResources().getString(R.string.Has_agreed_to_your_friend_request);
		String str2 = context.getResources().getString(R.string.agree);
		String str3 = context.getResources().getString(R.string.Request_to_add_you_as_a_friend);
		String str4 = context.getResources().getString(R.string.Apply_to_the_group_of);
		String str5 = context.getResources().getString(R.string.Has_agreed_to);
		String str6 = context.getResources().getString(R.string.Has_refused_to);

		final InviteMessage msg = getItem(position);
		if (msg != null) {
			if (msg.getGroupId() != null) { // 显示群聊提示
				holde.groupContainer.setVisibility(View.VISIBLE);
			} else {
				holde.groupContainer.setVisibility(View.GONE);
			}
			holde.reason.setText(msg.getReason());
			holde.name.setText(msg.getFrom());
			// The sender is stored as the button's tag so allow_add can check that a recycled
			// button still shows the same sender before changing it.
			holde.status.setTag(msg.getFrom());

			// Starts one network lookup per bind. The result is applied only if the name view
			// still carries this sender's tag.
			http_hx_name(msg.getFrom(), holde.avator, holde.name);

			if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEAGREED) {
				holde.status.setVisibility(View.INVISIBLE);
				holde.reason.setText(str1);

			} else if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED
			        || msg.getStatus() == InviteMessage.InviteMesageStatus.BEAPPLYED) {
				holde.status.setVisibility(View.VISIBLE);
				holde.status.setEnabled(true);
				holde.status.setBackgroundResource(android.R.drawable.btn_default);
				holde.status.setText(str2);
				// Friend invitations replace the reason only when it is null, while group
				// applications replace it when it is null or empty.
				if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
					if (msg.getReason() == null) {
						// 如果没写理由
						holde.reason.setText(str3);
					}
				} else { // 入群申请
					if (TextUtils.isEmpty(msg.getReason())) {
						holde.reason.setText(str4 + msg.getGroupName());
					}
				}
				
				holde.status.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// bt1 is set at click time, then set again by handler_1 from the message.
						bt1 = holde.status;
						acceptInvitation(holde.status, msg);
					}
				});
			} else if (msg.getStatus() == InviteMessage.InviteMesageStatus.AGREED) {
				holde.status.setVisibility(View.VISIBLE);
				holde.status.setText(str5);
				holde.status.setBackgroundDrawable(null);
				holde.status.setEnabled(false);
			} else if (msg.getStatus() == InviteMessage.InviteMesageStatus.REFUSED) {
				holde.status.setVisibility(View.VISIBLE);
				holde.status.setText(str6);
				holde.status.setBackgroundDrawable(null);
				holde.status.setEnabled(false);
			}
		}

		return convertView;
	}
/*根据环信ID，查询用户昵称和头像*/
	public void http_hx_name(final String hxname, final ImageView mtx_Img, final TextView text_name) {
		text_name.setTag(hxname);
		// The URL is the hx_get string resource followed by the id and a slash.
		String url = CommUtils.getContext().getResources().getString(R.string.hx_get) + hxname + "/";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					CJSONObject jsonObject = new CJSONObject(responseInfo.result);
					if (jsonObject.isSuc() && hxname.equals(text_name.getTag())) {
						JSONObject obj = jsonObject.optJSONObject("data");
						text_name.setText(obj.optString("nickname"));
						String img_url = CommUtils.getContext().getResources().getString(R.string.getFile)
						        + obj.optString("icon");
						Bitmap_Util.setBitmap(CommUtils.getContext(), mtx_Img, img_url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("聊天人的信息获取失败了", "Fail");
			}
		});
	}

	/* 添加好友 */
	private void allow_add(final String friend_id) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Copies bt1 now, so a later click that changes bt1 does not change which button this
		// request updates.
		final Button button = bt1;
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载中..");
		dialog.show();
		// The URL is built from the current user id and the friend id. For example, ziji_id "12"
		// and friend "abc" give the getUserInfo_1 prefix plus "12/friend/abc/".
		String url = CommUtils.getContext().getResources().getString(R.string.getUserInfo_1) + ziji_id + "/friend/"
		        + friend_id + "/";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("token", token);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					int code = json.getInt("code");
					// Only code 1000 counts as success. Any other code changes nothing here, and
					// the finally block still dismisses the dialog.
					if (code == 1000) {
						ToastUtils.getInstance().showToast("添加好友成功!", 500);
						JSONArray arr = json.getJSONArray("data");
						// Each entry is written to the memory cache and the database. A missing
						// key throws JSONException midway, after earlier entries are already
						// stored, and that leads to delete_friend.
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							Contactbean contactbean = new Contactbean();
							contactbean.setNickname(obj.getString("username")); // 昵称
							contactbean.setHuanxin(obj.getString("huanxin")); // 环信id
							contactbean.setIcon(obj.getString("icon")); // 头像
							contactbean.setKingvId(obj.getInt("user_id") + "");
							contactbean.setGender(obj.getInt("gender") + "");// 用户性别

							ContactCache.getInstance().putCache(contactbean);
							ContactCache.getInstance().putDatabase(contactbean);
						}
						// Updates the button only if its tag still names this friend, that is, the
						// row has not been rebound to another sender.
						if (friend_id.equals(button.getTag())) {
							button.setText(context.getResources().getString(R.string.Has_agreed_to));
							button.setBackgroundDrawable(null);
							button.setEnabled(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					delete_friend(friend_id);
				} finally {
					if (dialog != null && dialog.isShowing()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("特么地赶紧加好友!", msg + "出错了");
				// This path does not dismiss the dialog itself; delete_friend's finally block
				// does.
				delete_friend(friend_id);
			}
		});
	}

	/**
	 * Uses the sender from the last acceptInvitation call; it is null if no invitation has been
	 * accepted yet.
	 */
	public void delete_friend() {
		delete_friend(haoyou_from);
	}

	private void delete_friend(final String from) {
		// This runs off the main thread and removes the given sender from chat contacts, the local
		// database, the in-memory list and the stored invitations, in that order.
		new Thread(new Runnable() {
			public void run() {
				// The first step that throws stops the remaining ones, so a partial removal is
				// possible.
				try {
					EMContactManager.getInstance().deleteContact(from);
					// 删除db和内存中此用户的数据
					UserDao userDao = new UserDao(context);
					userDao.deleteContact(from);
					App.getInstance().getContactList().remove(from);
					// 删除此联系人的申请邀请
					InviteMessgeDao messgeDao = new InviteMessgeDao(context);
					messgeDao.deleteMessage(from);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if (dialog != null && dialog.isShowing()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();

	}

	/** 处理同意加好友 */
	private void acceptInvitation(final Button button, final InviteMessage msg) {
		final ProgressDialog pd = new ProgressDialog(context);
		String str1 = context.getResources().getString(R.string.Are_agree_with);
		final String str2 = context.getResources().getString(R.string.Has_agreed_to);
		final String str3 = context.getResources().getString(R.string.Agree_with_failure);
		pd.setMessage(str1);
		pd.setCanceledOnTouchOutside(false);

		// 需要子线程中调用
		haoyou_from = msg.getFrom();
		// Both the SDK calls and the database update run here, off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// No group id means a friend request; otherwise the sender applied to join
					// that group.
					if (msg.getGroupId() == null) {
						// 同意别人发的好友请求
						EMChatManager.getInstance().acceptInvitation(msg.getFrom());
					} else {
						Logdeal.E("NewFriendsMsgAdapter::acceptInvitation-----------" + msg.getFrom()
						        + "getGroupId---" + msg.getGroupId() + "msg.getId()--" + msg.getId());
						// 同意加群申请
						EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
						Logdeal.E("NewFriendsMsgAdapter::acceptInvitation--------okokok---");
					}
					msg.setStatus(InviteMessage.InviteMesageStatus.AGREED);
					// 更新db
					ContentValues values = new ContentValues();
					// The status is stored as its enum ordinal, so reordering InviteMesageStatus
					// changes what stored rows mean.
					values.put("status", msg.getStatus().ordinal());
					messgeDao.updateMessage(msg.getId(), values);

					// The message carries the sender and the button; the handler then runs
					// allow_add on its own thread.
					Message m = Message.obtain();
					// handler_1 expects exactly this layout: index 0 holds the sender String and
					// index 1 holds the Button.
					m.obj = new Object[] { msg.getFrom(), button };
					handler.sendMessage(m);
				} catch (Exception e) {
					// Any failure in the SDK call or the database update removes the sender.
					e.printStackTrace();
					delete_friend(msg.getFrom());
				}
			}
		}).start();
	}

	/**
	 * Adds the sender carried in the message through the server.
	 */
	class handler_1 extends Handler {
		@Override
		public void handleMessage(Message msg_1) {
			super.handleMessage(msg_1);
			// Casts without checks: a message whose obj is not this two-element array throws
			// ClassCastException.
			Object[] data = (Object[]) msg_1.obj;
			bt1 = (Button) data[1];
			allow_add((String) data[0]);
		}
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById.
	 */
	class ViewHolde {
		CircleImageView avator;
		TextView reason;
		TextView name;
		Button status;
		LinearLayout groupContainer;
		TextView groupname;
	}
}
