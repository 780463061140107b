/*
 * Binds chat conversations to rows that show a display name, avatar, unread count, a digest of the
 * last message and its time, and lets the list be narrowed by name through an Android Filter.
 * Names and avatars come from group or chat room data, from the contact cache, or from an HTTP
 * profile lookup whose reply is written back to the cache and database. Two lists are kept:
 * conversationList, which the rows show, and copyConversationList, a backup that filtering reads.
 * notifyDataSetChanged refreshes the backup from the shown list unless the change came from the
 * filter, which publishResults signals by setting a flag just before it notifies.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;
import com.easemob.util.EMLog;
import com.sydedex.utils.SmileUtils;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.framework.application.InstanceContext;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.thread.CacheThread;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.cache.ContactCache;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatAllHistoryAdapter extends CustomBaseAdapter<EMConversation> implements Filterable {
	/**
	 * Points at the holder of the row being bound; hxname reads its avatar from here in the cached
	 * case, which is that row because hxname runs synchronously inside getCustomView.
	 */
	private ViewHolder holder;
	private List<EMConversation> copyConversationList;// 用于数据备份
	/**
	 * Value of the reply's "code" field that marks a successful profile lookup; any other code
	 * leaves the row and the cache unchanged.
	 */
	protected static final int SUC = 1000;
	/**
	 * Set by publishResults right before notifyDataSetChanged and cleared at the end of every
	 * notifyDataSetChanged, so only that one call skips refreshing the backup.
	 */
	private boolean notiyfyByFilter;// 避免在filter中调用notifyDatachanged，设一个标记位
	private ConversationFilter conversationFilter;
	/**
	 * Holds the constructor's list by reference; publishResults clears and refills it in place, so
	 * the caller's list changes too.
	 */
	private List<EMConversation> conversationList;

	private static final String TAG = "ChatAllHistoryAdapter";

	/**
	 * The backup starts as a snapshot of the caller's list, so a filter run before any notify
	 * searches every conversation present at construction.
	 */
	public ChatAllHistoryAdapter(ArrayList<EMConversation> list, Context context) {
		super(list, context);
		conversationList = list;
		copyConversationList = new ArrayList<EMConversation>();
		copyConversationList.addAll(conversationList);
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		// Lookups run only when a row is first inflated; a recycled row hands back the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name_item);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.msgState = convertView.findViewById(R.id.msg_state);
			holder.list_item_layout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取与此用户/群组的会话
		EMConversation conversation = (EMConversation) getItem(position);
		// 获取用户username或者群组groupid
		String huanxinID = conversation.getUserName();
		// Records which ID the row now shows, so a profile reply that arrives after the row was
		// recycled for another conversation leaves it alone.
		holder.name.setTag(huanxinID);

		Logdeal.E(TAG, "ChatAllHistoryAdapter::getCustomView---聊天类型是-" + position + conversation.getType() + "--"+huanxinID);
		
			EMGroup grou;
		// hxname runs before the group name is set, so the group name (or the ID when the group is
		// unknown) replaces a cached nickname, but a later profile reply can still replace it.
		if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
			holder.avatar.setImageResource(R.drawable.group_icon);
			hxname(huanxinID, holder.name, holder.avatar);
			grou = EMChatManager.getInstance().getGroup(huanxinID);
			holder.name.setText(grou != null ? grou.getGroupName() : huanxinID);
		} else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
			holder.avatar.setImageResource(R.drawable.group_icon);
			EMChatRoom room = EMChatManager.getInstance().getChatRoom(huanxinID);
			holder.name.setText(room != null && !TextUtils.isEmpty(room.getName()) ? room.getName() : huanxinID);
		} else {// 单聊

			// Two reserved IDs get fixed labels and no profile lookup.
			if (huanxinID.equals("item_groups")) {
				holder.name.setText("群聊");
			} else if (huanxinID.equals("item_new_friends")) {
				holder.name.setText("申请与通知");
			} else {
				holder.name.setText(huanxinID);

				// 获取昵称和头像
				hxname(huanxinID, holder.name, holder.avatar);

			}

		}

		// INVISIBLE rather than GONE keeps the badge's space in the layout when there is nothing
		// unread.
		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}

		// A conversation with no messages clears text, time and failure marker, since a recycled
		// row may still hold another conversation's values.
		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();

			holder.message.setText(
					SmileUtils.getSmiledText(InstanceContext.getInstance().getContext(), getMessageDigest(lastMessage, InstanceContext.getInstance().getContext())),
					TextView.BufferType.SPANNABLE);

			String timeValu = DateUtils.getTimestampString(new Date(lastMessage.getMsgTime()));
			// A timestamp containing '-' is a full date and is cut to its first ten characters;
			// one without '-' is shown whole.
			if (timeValu.contains("-")) {
				timeValu = timeValu.substring(0, 10);// yyyy-mm-dd
			}
			holder.time.setText(timeValu);

			// The failure marker shows only for a message this user sent whose status is FAIL.
			if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
				holder.msgState.setVisibility(View.VISIBLE);
			} else {
				holder.msgState.setVisibility(View.GONE);
			}
		} else {
			holder.message.setText("");
			holder.time.setText("");
			holder.msgState.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 根据环信ID获取昵称和头像
	 */
	public void hxname(final String hx_name, final TextView textView, final ImageView imageView) {

		// The cached contact is used only when both nickname and icon are non-empty and the
		// nickname is not the literal "null". Otherwise the profile is fetched. getView has
		// already tagged textView with hx_name, so a late reply for a recycled row is dropped.
		Contactbean bean = ContactCache.getInstance().getCache(hx_name);
		// getNickname and getIcon must be non-null on a cached bean, since isEmpty is called on
		// them directly.
		if (bean != null && !bean.getNickname().isEmpty() && !bean.getIcon().isEmpty() && !bean.getNickname().equals("null")) {
			textView.setText(bean.getNickname());
			Logdeal.E(TAG, "ChatAllHistoryAdapter::hxname---缓存里面取出数-");
			Bitmap_Util.setBitmap(CommUtils.getContext(), holder.avatar, CommUtils.getContext().getResources().getString(R.string.getFile) + bean.getIcon());

		} else {
			// The profile URL is the hx_get resource, then the ID, then a trailing slash.
			final String url = CommUtils.getContext().getResources().getString(R.string.hx_get) + hx_name + "/";
			ResponseHandlerInterface res = new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int code, Header[] headers, byte[] body) {
					Logdeal.E(TAG, "ChatAllHistoryAdapter.hxname::onSuccess----" + new String(body));
					try {
						JSONObject json = new JSONObject(new String(body));
						// optInt yields 0 when "code" is missing or not numeric, so such replies
						// count as not successful.
						int info = json.optInt("code");
						if (info == SUC) {
							JSONObject jsonobj = json.optJSONObject("data");
							if (jsonobj == null) {
								return;
							}
							String nick = jsonobj.optString("nickname");
							// current is decided once per reply and gates both view updates; the
							// cache write below happens either way.
							boolean current = hx_name.equals(textView.getTag());
							if (current && !nick.isEmpty() && !"null".equals(nick)) {
								textView.setText(nick);
							}
							String icon = jsonobj.optString("icon");
							if (current && !icon.isEmpty() && !"null".equals(icon)) {

								Bitmap_Util.setBitmap(CommUtils.getContext(), imageView, CommUtils.getContext().getResources().getString(R.string.getFile) + icon);
							}
							// optString returns an empty string for a missing key, so a partial
							// profile is still saved; because hxname rejects cached entries with
							// an empty nickname or icon, such a profile is fetched again on the
							// next bind.
							String kingid = jsonobj.optString("user_id");

							saveContactDatabase(nick, icon, hx_name, kingid);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
					// Failures are only logged; nothing is cached, so the next bind of this ID
					// fetches again.
					Logdeal.D(TAG, "ChatAllHistoryAdapter.hxname::onFailure ", error);

				}
			};

			final AsyncHttpClient client = new AsyncHttpClient();
			client.setURLEncodingEnabled(false);

			// The request starts inside a task handed to CacheThread, so getCustomView returns
			// without waiting for the reply.
			CacheThread.execute(new Runnable() {
				@Override
				public void run() {
					Logdeal.E(TAG, "ChatAllHistoryAdapter.hxname(...).::run-网络请求--url-" + url);
					client.getRunMain(url, res);// 发起网络请求
				}
			});
		}
	}

	/**
	 * Writes to both the in-memory cache and its database, so the next hxname call for this ID can
	 * take the cached branch when nickname and icon are usable.
	 */
	protected void saveContactDatabase(String nick, String icon, String hxname, String kingid) {
		Contactbean contactbean = new Contactbean();
		Logdeal.D(TAG, "hxname -> saveContactDatabase " + nick + " icon " + icon + " " + hxname);
		contactbean.setNickname(nick);
		contactbean.setHuanxin(hxname);
		contactbean.setIcon(icon);
		contactbean.setKingvId(kingid);
		ContactCache.getInstance().putCache(contactbean);
		ContactCache.getInstance().putDatabase(contactbean);
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		// Returns early only for a received location and for unknown types; every other case
		// breaks out and returns the digest set in its branch.
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				// location_recv is a format string whose placeholder is filled with the sender's
				// ID.
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				// A sent location shows only the prefix text, with no sender.
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			try {
				// The "message_movie" attribute marks a movie image. If reading it throws, the
				// digest is the image label.
				if (message.getBooleanAttribute("message_movie")) {
					digest = "[影包]";

				} else {
					digest = "[图片]";
				}

			} catch (EaseMobException e) {
				digest = "[图片]";
				e.printStackTrace();
			}
			break;
		case VIDEO: // 视频消息
			digest = "[视频]";
			break;
		case VOICE:// 语音消息
			digest = "[语音]";
			break;
		case FILE: // 文件消息
			digest = "[文件]";
			break;
		// Case order does not affect matching; an unknown type logs and yields an empty digest.
		default:
			EMLog.e(TAG, "unknow type");
			digest = "";
			return digest;
		case TXT: // 文本消息
			// The attribute defaults to false when absent; a voice-call text gets the voice_call
			// label prefixed to its body.
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			}
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	@Override
	public Filter getFilter() {
		// The filter is created once, on first use, and is bound to copyConversationList.
		if (conversationFilter == null) {
			conversationFilter = new ConversationFilter(copyConversationList);
		}
		return conversationFilter;
	}

	/**
	 * 按名称过滤会话列表
	 */
	private class ConversationFilter extends Filter {

		List<EMConversation> mOriginalValues = null;

		public ConversationFilter(List<EMConversation> mList) {
			mOriginalValues = mList;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// A null source becomes an empty list, so a non-empty prefix then matches nothing.
			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<EMConversation>();
			}
			if (prefix == null || prefix.length() == 0) {
				// An empty or null prefix returns the backup object itself; publishResults copies
				// it into the shown list, so the two lists stay separate objects.
				results.values = copyConversationList;
				results.count = copyConversationList.size();
			} else {
				String prefixString = prefix.toString();
				final int count = mOriginalValues.size();
				final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();

				for (int i = 0; i < count; i++) {
					final EMConversation value = mOriginalValues.get(i);
					String username = value.getUserName();

					// 只能按群聊名称搜索,不能根据群ID搜索
					EMGroup group = EMChatManager.getInstance().getGroup(username);
					if (group != null) {
						username = group.getGroupName();
					}

					// First match against the whole ,non-splitted value
					if (username.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						final String[] words = username.split(" ");
						final int wordCount = words.length;
						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;

		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The shown list is refilled in place; a non-empty result sets the flag so the backup
			// survives the notify, while an empty result calls notifyDataSetInvalidated without
			// setting it.
			conversationList.clear();
			conversationList.addAll((List<EMConversation>) results.values);
			if (results.count > 0) {
				notiyfyByFilter = true;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!notiyfyByFilter) {
			copyConversationList.clear();
			copyConversationList.addAll(conversationList);
		}
		notiyfyByFilter = false;
	}

	/**
	 * Kept in each row's tag so child views are found once per inflated row.
	 */
	private static class ViewHolder {
		/** 和谁的聊天记录 */
		TextView name;
		/** 消息未读数 */
		TextView unreadLabel;
		/** 最后一条消息的内容 */
		TextView message;
		/** 最后一条消息的时间 */
		TextView time;
		/** 用户头像 */
		ImageView avatar;
		/** 最后一条消息的发送状态 */
		View msgState;
		/** 整个list中每一行总布局 */
		RelativeLayout list_item_layout;
	}

}
