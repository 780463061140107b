/*
 * Runs one chat screen, single or group. onCreate picks the conversation by chat type. Between
 * onResume and onPause the screen listens for new messages. Every change goes through refresh,
 * which rebuilds the shared messages list from the conversation and redraws MessageAdapter. send
 * stores a message locally before handing it to the chat SDK. It refreshes again when the SDK
 * reports success or failure, so the row's failed mark stays current. Results from the picture,
 * video and movie-package screens come back through onActivityResult and are turned into messages.
 */
package com.rallavel.dating.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.util.DateUtils;
import com.rallavel.bean.MoviePackageBean;
import com.rallavel.dating.NewTicketActivity;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.cache.ContactCache;
import com.rallavel.nouse.MyCinemaFriendActivity;
import com.sydedex.utils.task.LoadImageTask;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天: one conversation with a user ("userId" = chat user name) or a group ("chatType" 2 and
 * "groupId"). Shows the history, sends text, and refreshes when a new message of this
 * conversation arrives. A long press on a text message forwards it: MyCinemaFriendActivity picks
 * the friend and starts this screen with "forward_msg_id", which sends that message on. 图片 sends a
 * picture from the gallery picker (shown by LoadImageTask; a tap opens ShowBigImage), 视频 a video
 * from ImageGridActivity. 影包 (single chat) makes a movie package for the other user in NewTicketActivity
 * and sends it as an image card carrying the package; a tap on the card opens ShowInvitationDialogActivity.
 */
public class ChatActivity extends BaseActivity implements EMEventListener {
	private static final String TAG = "ChatActivity";
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	/** the chat on screen (WJ closes it when that contact is deleted) */
	public static ChatActivity activityInstance;
	/**
	 * Request codes that onActivityResult uses to tell the three pickers apart.
	 */
	private static final int REQUEST_IMAGE = 1;
	private static final int REQUEST_VIDEO = 2;
	private static final int REQUEST_PACKAGE = 3;

	private int chatType;
	/** chat user name, or group id */
	private String toChatUsername;
	private EMConversation conversation;
	/**
	 * Backing list of MessageAdapter, refilled only by refresh; list positions index it directly.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ListView listView;
	private EditText editText;

	/**
	 * @param chatType "CHATTYPE_SINGLE" (any other value: group)
	 * @param hxUsername chat user name (or group id)
	 * @param userId the user's server id
	 */
	public static Intent getStartIntent(String chatType, String hxUsername, String userId, String icon, String nickname,
			String gender) {
		Intent intent = new Intent(CommUtils.getContext(), ChatActivity.class);
		if ("CHATTYPE_SINGLE".equals(chatType)) {
			intent.putExtra("chatType", CHATTYPE_SINGLE);
			intent.putExtra("userId", hxUsername);
		} else {
			intent.putExtra("chatType", CHATTYPE_GROUP);
			intent.putExtra("groupId", hxUsername);
		}
		intent.putExtra("kingvId", userId);
		intent.putExtra("icon", icon);
		intent.putExtra("nickname", nickname);
		intent.putExtra("gender", gender);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		activityInstance = this;
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		TextView title = (TextView) findViewById(R.id.title);
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = getIntent().getStringExtra("userId");
			conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
					EMConversation.EMConversationType.Chat);
			String nickname = getIntent().getStringExtra("nickname");
			Contactbean bean = ContactCache.getInstance().getCache(toChatUsername);
			// The title falls back in turn: the "nickname" extra, then the cached contact's
			// nickname, then the raw chat user name.
			if (TextUtils.isEmpty(nickname) && bean != null) {
				nickname = bean.getNickname();
			}
			title.setText(TextUtils.isEmpty(nickname) ? toChatUsername : nickname);
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
			conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
					EMConversation.EMConversationType.GroupChat);
			EMGroup group = EMChatManager.getInstance().getGroup(toChatUsername);
			// A group unknown to the chat manager shows its id as the title.
			title.setText(group != null ? group.getGroupName() : toChatUsername);
		}
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				EMMessage message = messages.get(position);
				// Returning false leaves long presses on non-text rows unhandled, so only text
				// rows can be forwarded.
				if (message.getType() != EMMessage.Type.TXT) {
					return false;
				}
				// 转发: pick a friend (MyCinemaFriendActivity), which reopens this screen on that chat
				Intent intent = new Intent(ChatActivity.this, MyCinemaFriendActivity.class);
				intent.putExtra(MyCinemaFriendActivity.FORWARD_MESSAGE_KEY, true);
				intent.putExtra("forward_msg_id", message.getMsgId());
				startActivity(intent);
				return true;
			}
		});
		editText = (EditText) findViewById(R.id.edit);
		findViewById(R.id.btnSendMessage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();
				// The trimmed text is only checked for emptiness; the text is sent as typed, with
				// any leading or trailing spaces.
				if (text.trim().length() > 0) {
					sendText(text);
					editText.setText("");
				}
			}
		});
		findViewById(R.id.select_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatActivity.this, MultiImageSelectorActivity.class);
				// Single mode, although onActivityResult sends every path the picker returns.
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
				startActivityForResult(intent, REQUEST_IMAGE);
			}
		});
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ChatActivity.this, ImageGridActivity.class), REQUEST_VIDEO);
			}
		});
		View yingbao = findViewById(R.id.btn_yingbao);
		// Movie packages go to one user, so the button is hidden in group chats.
		yingbao.setVisibility(chatType == CHATTYPE_SINGLE ? View.VISIBLE : View.GONE);
		yingbao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatActivity.this, NewTicketActivity.class);
				intent.putExtra("userId_rallavel", getIntent().getStringExtra("kingvId"));
				startActivityForResult(intent, REQUEST_PACKAGE);
			}
		});
		String forwardId = getIntent().getStringExtra("forward_msg_id");
		// A null saved state means a fresh start, so recreating the screen, for example on
		// rotation, does not send the forwarded message twice.
		if (forwardId != null && savedInstanceState == null) {
			forward(forwardId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or one that returns no data sends nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_IMAGE) {
			for (String path : data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)) {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
				message.addBody(new ImageMessageBody(new File(path)));
				send(message);
			}
		} else if (requestCode == REQUEST_VIDEO) {
			File video = new File(data.getStringExtra("path"));
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
			// The picker's "dur" is in milliseconds and the body takes seconds; for example 95000
			// becomes 95, and a missing value becomes 0.
			message.addBody(new VideoMessageBody(video, data.getIntExtra("dur", 0) / 1000));
			send(message);
		} else if (requestCode == REQUEST_PACKAGE) {
			sendPackage((MoviePackageBean) data.getSerializableExtra("BackPackageBean"));
		}
	}

	/** the package as an image card; LoadImageTask reads these attributes when it is tapped */
	private void sendPackage(MoviePackageBean bean) {
		// The card image is written once to app storage and then reused by every package message.
		// If writing it fails, the method returns and nothing is sent.
		File card = new File(getFilesDir(), "yingbao.png");
		if (!card.exists()) {
			// a plain card as the picture
			Bitmap bitmap = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.rgb(0xE5, 0x39, 0x35));
			try {
				FileOutputStream out = new FileOutputStream(card);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				Logdeal.D(TAG, "sendPackage " + e);
				return;
			}
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(new ImageMessageBody(card));
		message.setAttribute("message_movie", true);
		message.setAttribute("movieID", bean.getId());
		message.setAttribute("datingTime", bean.getDating_time());
		message.setAttribute("moveTitle", bean.getMovie_title());
		message.setAttribute("motto", bean.getMemo());
		send(message);
	}

	/**
	 * The user name of a single chat, or the group id of a group chat.
	 */
	public String gettoChatHXuserId() {
		return toChatUsername;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered only while the screen is in front. The refresh here picks up
		// messages that arrived while it was paused.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		refresh();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		if (event.getEvent() != EMNotifierEvent.Event.EventNewMessage) {
			return;
		}
		EMMessage message = (EMMessage) event.getData();
		// a single chat is kept under the sender, a group chat under the group
		String id = chatType == CHATTYPE_SINGLE ? message.getFrom() : message.getTo();
		if (toChatUsername.equals(id)) {
			// The event can arrive off the UI thread, and refresh touches views, so it is posted
			// to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	/** reload the history; what is on screen counts as read */
	private void refresh() {
		conversation.resetUnreadMsgCount();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message at the bottom.
		listView.setSelection(messages.size() - 1);
	}

	private void sendText(String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		send(message);
	}

	private void send(EMMessage message) {
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// The recipient is the chat user or the group id; group messages also need the GroupChat
		// type set above.
		message.setReceipt(toChatUsername);
		// Added and shown before sending, so the message appears at once. The callbacks refresh
		// again to show its final status.
		conversation.addMessage(message);
		refresh();
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				Logdeal.D(TAG, "sendMessage onError " + code + " " + error);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("发送失败");
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** 转发: only text messages can be sent on */
	private void forward(String msgId) {
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		if (message != null && message.getType() == EMMessage.Type.TXT) {
			// A new text message with the same body is sent to this chat; a missing id or a
			// non-text message is ignored.
			sendText(((TextMessageBody) message.getBody()).getMessage());
		}
	}

	private class MessageAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		MessageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Sent and received rows inflate different layouts; the two view types keep the
			// ListView from recycling one into the other.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Must stay below getViewTypeCount: 0 for sent rows, 1 for received rows.
			return messages.get(position).direct == EMMessage.Direct.SEND ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = messages.get(position);
			boolean send = message.direct == EMMessage.Direct.SEND;
			if (convertView == null) {
				convertView = inflater.inflate(send ? R.layout.row_sent_message : R.layout.row_received_message, parent,
						false);
			}
			String text;
			switch (message.getType()) {
			case TXT:
				text = ((TextMessageBody) message.getBody()).getMessage();
				break;
			case IMAGE:
				text = "[图片]";
				break;
			case VIDEO:
				int seconds = ((VideoMessageBody) message.getBody()).getLength();
				// Minutes and zero-padded seconds; for example 95 seconds shows "[视频] 1:35".
				text = String.format("[视频] %d:%02d", seconds / 60, seconds % 60);
				break;
			case VOICE:
				text = "[语音]";
				break;
			case FILE:
				text = "[文件]";
				break;
			default:
				// Covers location messages and any type not listed above.
				text = "[位置]";
				break;
			}
			((TextView) convertView.findViewById(R.id.message)).setText(text);
			ImageView picture = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
			String path = message.getType() == EMMessage.Type.IMAGE ? ((ImageMessageBody) message.getBody()).getLocalUrl()
					: null;
			picture.setVisibility(path != null ? View.VISIBLE : View.GONE);
			// LoadImageTask shows the thumbnail, tags the view with its path and makes a tap open
			// ShowBigImage; a row already showing this picture is left as it is
			if (path == null || !path.equals(picture.getTag())) {
				picture.setImageBitmap(null);
				picture.setOnClickListener(null);
				picture.setTag(null);
			}
			if (path != null && picture.getTag() == null) {
				new LoadImageTask().execute(path, path, path, message.getChatType(), picture, ChatActivity.this, message,
						getIntent().getStringExtra("icon"), getIntent().getStringExtra("nickname"));
			}
			((TextView) convertView.findViewById(R.id.time)).setText(DateUtils.getTimestampString(new Date(message
					.getMsgTime())));
			if (send) {
				// The failed mark shows only on sent rows whose status is FAIL; the send
				// callbacks' refresh updates it.
				convertView.findViewById(R.id.msg_status).setVisibility(
						message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			} else {
				TextView name = (TextView) convertView.findViewById(R.id.name);
				// in a group, who said it
				name.setVisibility(chatType == CHATTYPE_GROUP ? View.VISIBLE : View.GONE);
				name.setText(message.getFrom());
			}
			return convertView;
		}
	}
}
