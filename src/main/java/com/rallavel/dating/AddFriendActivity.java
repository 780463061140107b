/*
 * Builds the rows from the phone's contacts first, then starts one server lookup per row. Each
 * reply fills only its own row's user and redraws the list, so a row shows name and number until
 * its reply arrives. Replies may arrive in any order. A row whose user is not yet a friend gets a
 * button that leads to addFriend. addFriend asks for a verification text and sends the chat
 * contact request off the UI thread.
 */
package com.rallavel.dating;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.rallavel.bean.NewFriend_Bean;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 手机联系人: the phone's contacts with a mobile number, each looked up on the server
 * (getNearbyUsers/, {"number": ...}; a non-empty "isv" array means the number is a user, its first
 * entry {nickname, id, icon, hx_name, is_friend}). A user who is not yet a friend gets an add button
 * that sends a friend request with a verification text.
 */
public class AddFriendActivity extends BaseActivity {
	/**
	 * Filled once by queryContacts before any lookup starts. After that only each row's user
	 * changes; the number of rows never does.
	 */
	private List<Row> rows = new ArrayList<Row>();
	private RowAdapter adapter;

	/**
	 * name and phone come from the contact entry. user stays null until a lookup finds a
	 * registered account for that phone.
	 */
	private static class Row {
		String name;
		String phone;
		NewFriend_Bean user;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_contact);
		ListView listView = (ListView) findViewById(R.id.listNewContact);
		adapter = new RowAdapter();
		listView.setAdapter(adapter);
		// queryContacts must finish before the loop, or there are no rows to look up.
		queryContacts();
		for (Row row : rows) {
			lookUp(row);
		}
	}

	/**
	 * Phone.CONTENT_URI returns one row per stored number. A contact with two mobile numbers
	 * therefore gives two rows, and a number stored twice is looked up twice.
	 */
	private void queryContacts() {
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String number = cursor.getString(1);
			// Removes every non-digit, for example "+86 138-0013-8000" becomes "8613800138000". A
			// null number becomes "" and fails the test below.
			String digits = number == null ? "" : number.replaceAll("\\D", "");
			// a mobile number: 11 digits starting with 1, after any country code
			if (digits.matches("\\d*1\\d{10}")) {
				Row row = new Row();
				row.name = cursor.getString(0);
				// The match guarantees at least 11 digits, so this keeps the last 11:
				// "13800138000" in the example above.
				row.phone = digits.substring(digits.length() - 11);
				rows.add(row);
			}
		}
		cursor.close();
	}

	/**
	 * Sends {"number": phone} to http_server plus getNearbyUsers/. The callback captures this row,
	 * so each reply fills the row it was sent for.
	 */
	private void lookUp(final Row row) {
		HttpHelper helper = new HttpHelper();
		helper.setCallback(new HttpCallback() {
			@Override
			public void handleData(String response) {
				// With no response, the row stays unmatched and keeps showing its name and number.
				if (response == null) {
					return;
				}
				try {
					// getJSONArray throws if "isv" is missing or not an array. The catch below
					// then leaves the row unmatched. Only the first entry is used.
					JSONArray isv = new JSONObject(response).getJSONArray("isv");
					if (isv.length() > 0) {
						JSONObject obj = isv.getJSONObject(0);
						NewFriend_Bean user = new NewFriend_Bean();
						user.setNickname(obj.optString("nickname"));
						user.setId(obj.optString("id"));
						user.setIcon(obj.optString("icon"));
						user.setHx_name(obj.optString("hx_name"));
						user.setIs_friend(obj.optInt("is_friend"));
						row.user = user;
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// If building the JSON fails, params stays "" and the request is still sent.
		String params = "";
		try {
			params = new JSONStringer().object().key("number").value(row.phone).endObject().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		helper.execute(getResources().getString(R.string.http_server) + "getNearbyUsers/", params);
	}

	/** 验证消息 dialog, then the request on a worker thread */
	private void addFriend(final Row row, final Button button) {
		View view = getLayoutInflater().inflate(R.layout.dialog_yz, null);
		final TextView edit = (TextView) view.findViewById(R.id.edit_yzxx);
		new AlertDialog.Builder(this).setTitle("验证消息").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String reason = edit.getText().toString();
						// Returns without sending. The standard AlertDialog button still closes
						// the dialog, so the user has to tap the row's button again.
						if (reason.length() == 0) {
							ToastUtils.getInstance().showToast("验证信息不能为空!!");
							return;
						}
						// Disabled before the thread starts, so a second tap cannot send again
						// while the request runs. It is re-enabled here only on failure, and also
						// whenever getView draws this row again.
						button.setEnabled(false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// addContact blocks and can throw EaseMobException, which is
									// why it runs on this worker thread rather than the UI thread.
									EMContactManager.getInstance().addContact(row.user.getHx_name(), reason);
									showToast("验证信息已发送,请稍候..");
								} catch (EaseMobException e) {
									e.printStackTrace();
									showToast("发送失败");
									// The button can only be changed on the UI thread, so
									// re-enabling it is posted back there.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											button.setEnabled(true);
										}
									});
								}
							}
						}).start();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	private class RowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles row views. Every state set below must therefore be set on each bind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_add_friend, parent, false);
			}
			final Row row = rows.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.tvContact);
			TextView msg = (TextView) convertView.findViewById(R.id.tvMsg);
			final Button button = (Button) convertView.findViewById(R.id.btnNewContactAction);
			// The button's visibility and enabled state are reset on every bind because a recycled
			// view may still carry another row's state. Only the add case shows the button again.
			button.setVisibility(View.GONE);
			button.setEnabled(true);
			// Four outcomes: no user yet gives name and number; is_friend 1 gives 已添加; the current
			// chat user gives 本人; anything else shows the number and the add button.
			if (row.user == null) {
				name.setText(row.name);
				msg.setText(row.phone);
			} else {
				name.setText(row.name + " (" + row.user.getNickname() + ")");
				if (row.user.getIs_friend() == 1) {
					msg.setText("已添加");
				} else if (row.user.getHx_name().equals(EMChatManager.getInstance().getCurrentUser())) {
					msg.setText("本人");
				} else {
					msg.setText(row.phone);
					button.setVisibility(View.VISIBLE);
					// Set anew on every bind, so the listener always captures the row and button
					// being drawn now.
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addFriend(row, button);
						}
					});
				}
			}
			return convertView;
		}
	}
}
