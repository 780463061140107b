/*
 * Joins a star bar group for the current user in two stages: the chat SDK join, then registration
 * with the app server. doAddGroup rejects users who are already members or not logged in.
 * sendAddGroup runs the SDK join on the background executor behind a progress dialog. Only after
 * that join succeeds does the UI thread call addStarBarToServer, whose success marks the bar as
 * added in the local StarDatabase.
 */
package com.rallavel.framework.starbar;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.RequestParams;
import com.android.http.client.ResponseHandlerInterface;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.MyDebugToast;
import com.rallavel.framework.group.BaseGroupActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.framework.thread.BackgroundExecutor;
import com.rallavel.group.database.StarDatabase;

import org.apache.http.Header;
import org.json.JSONException;

public class StarAddActivity extends BaseGroupActivity {
	private static final String TAG = "StarAddActivity";

	/**
	 * Set by sendAddGroup and read by the server success handler, so addStarBarToServer relies on
	 * sendAddGroup having run first.
	 */
	private StarDatabase mDatabase;

	public void doAddGroup(EMGroup emGroup, final String groupId,
			final Context context) {
		// A null emGroup skips the membership check and goes on to the login check.
		if (emGroup != null
				&& emGroup.getMembers().contains(
						EMChatManager.getInstance().getCurrentUser())) {

			showToast(R.string.group_add_fail_ex);
		} else {
			Logdeal.D(TAG, " doAddGroup " + groupId);
			if (!EMChat.getInstance().isLoggedIn()) {
				showToast(R.string.login_first);
			} else {
				sendAddGroup(groupId, context);
			}
		}
	}

	public void sendAddGroup(final String groupId, final Context context) {
		mDatabase = new StarDatabase();
		String st1 = getResources().getString(R.string.Is_sending_a_request);
		getResources().getString(R.string.Join_the_group_chat);
		final String st5 = getResources().getString(
				R.string.Failed_to_join_the_group_chat);
		// Touches outside do not close the dialog; the success and failure paths both dismiss it
		// on the UI thread.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		BackgroundExecutor.obtain().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// joinGroup reports failure by throwing EaseMobException, so reaching the next
					// statement means the SDK join succeeded.
					EMGroupManager.getInstance().joinGroup(groupId);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							addStarBarToServer(groupId);
						}
					});
				} catch (final EaseMobException e) {
					e.printStackTrace();
					Logdeal.D(TAG, " sendAddGroup " + e.getMessage(), e);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							// The message is the join-failure text followed by the exception's own
							// message.
							Toast.makeText(context,
									st5 + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}

	public void addStarBarToServer(final String groupID) {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					// The body is decoded with the platform default charset. Only a reply that
					// isSuc accepts updates the database and shows the success toast; a parse
					// error is only printed.
					String resultString = new String(responseBody);
					MyDebugToast.getInstance().showToast(resultString);
					try {
						CJSONObject cjsonObject = new CJSONObject(resultString);
						if (cjsonObject.isSuc()) {
							mDatabase.updateStarBeanAdd(groupID);
							StarAddActivity.this
									.showToast(R.string.addstarbar_success);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failure only shows the status code in a debug toast.
				MyDebugToast.getInstance().showToast(statusCode + "");
			}
		};

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String fromatString = getString(R.string.http_server_new)
				+ "user/%s/starbar/%s/";
		// For example, user id 42 and group g1 give the server base followed by
		// user/42/starbar/g1/; user_id and token also travel as POST parameters.
		String url = String.format(fromatString, SharePerefData.getInstance()
				.getUser_id(), groupID);

		RequestParams params = new RequestParams();
		params.put("user_id", SharePerefData.getInstance().getUser_id());
		params.put("token", SharePerefData.getInstance().getToken());
		Logdeal.E(TAG,"StarAddActivity::addStarBarToServer----"+url);
		asyncHttpClient.post(url, params, responseHandler);
	}
}
