/*
 * Builds the conversation list from the chat SDK's store and keeps it current. initView only finds
 * the list and the search box; initData, which BaseFragment runs after it, loads the conversations
 * and wires the adapter, row clicks and the filter. conversationList is a single list handed to
 * the adapter and refilled in place, so refresh only needs notifyDataSetChanged. The new-message
 * listener is registered in onResume and removed in onPause, and its events move to the UI thread
 * before refreshing.
 */
package com.rallavel.dating.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.rallavel.dating.R;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.activity.NewFriendsMsgActivity;
import com.rallavel.dating.adapter.ChatAllHistoryAdapter;
import com.rallavel.framework.application.App;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.cache.ContactCache;
import com.rallavel.interfaces.NewMessage;
import com.sydedex.model.sqlite.InviteMessgeDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 消息 tab: the conversations that have messages, newest first, with a name filter. A row opens
 * the chat; the row 申请与通知, first while friend requests or group applications are stored, opens
 * NewFriendsMsgActivity. It reloads when shown, when a new message arrives and when WJ calls uishow().
 */
public class ChatAllHistoryFragment extends BaseFragment implements NewMessage, EMEventListener {
	private ListView listView;
	private EditText query;
	private ChatAllHistoryAdapter adapter;
	/**
	 * Handed to the adapter once, so it is cleared and refilled rather than reassigned.
	 */
	private ArrayList<EMConversation> conversationList = new ArrayList<EMConversation>();
	/** the row "申请与通知" (ChatAllHistoryAdapter), shown first while requests are stored */
	private static final String NEW_FRIENDS = "item_new_friends";

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_conversation_history, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		query = (EditText) view.findViewById(R.id.query);
		return view;
	}

	@Override
	public void initData() {
		loadConversations();
		adapter = new ChatAllHistoryAdapter(conversationList, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = adapter.getItem(position);
				// The requests row is an SDK conversation stored under the NEW_FRIENDS name, so a
				// click on it is told apart by its user name.
				if (NEW_FRIENDS.equals(conversation.getUserName())) {
					startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
					return;
				}
				String name = conversation.getUserName();
				Intent intent;
				if (conversation.getType() == EMConversation.EMConversationType.Chat) {
					// who it is (server id, nickname, icon), as far as the app knows the user
					Contactbean bean = ContactCache.getInstance().getCache(name);
					// The lookup falls back from the contact cache to the app's contact list, then
					// to an empty bean, so the getters below always have an object to call.
					if (bean == null) {
						bean = App.getInstance().getContactList().get(name);
					}
					if (bean == null) {
						bean = new Contactbean();
					}
					intent = ChatActivity.getStartIntent("CHATTYPE_SINGLE", name, bean.getKingvId(), bean.getIcon(),
							bean.getNickname(), bean.getGender());
				} else {
					// Any type other than Chat opens as a group chat, with the conversation's user
					// name as the groupId.
					intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
					intent.putExtra("groupId", name);
				}
				startActivity(intent);
			}
		});
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		// Reloads each time the tab comes back, picking up messages that arrived while the
		// listener was unregistered.
		refresh();
	}

	@Override
	public void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// refresh touches views, so it is posted to the UI thread; once the fragment has no
		// activity, the event is dropped.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	/** WJ: new invitations or notices */
	@Override
	public void uishow() {
		refresh();
	}

	private void refresh() {
		// WJ may call before the view exists
		if (adapter == null || getView() == null) {
			return;
		}
		loadConversations();
		adapter.notifyDataSetChanged();
		// Reapplies the filter, so a search still in progress also narrows the reloaded data.
		if (query.length() > 0) {
			adapter.getFilter().filter(query.getText());
		}
	}

	/** conversations with messages, by last message time, newest first */
	private void loadConversations() {
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Only conversations with at least one message reach the comparator, which reads each
			// one's last message.
			if (conversation.getMsgCount() != 0) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage().getMsgTime();
				// This is the reverse of the usual order. With times 100 and 200, compare returns
				// 1, so the conversation at 200 goes first.
				return l == r ? 0 : (l < r ? 1 : -1);
			}
		});
		// The requests row is inserted at index 0 after sorting, so it stays on top whatever its
		// last message time.
		if (!new InviteMessgeDao(getActivity()).getMessagesList().isEmpty()) {
			conversationList.add(0, EMChatManager.getInstance().getConversation(NEW_FRIENDS));
		}
	}
}
