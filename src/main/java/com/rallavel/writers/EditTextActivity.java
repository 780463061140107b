/*
 * Edits the text of one chapter, either creating a new chapter in an article or changing an
 * existing one, depending on whether a chapter id extra is present. Saving trims the text, rejects
 * empty input, then sends a POST or a PUT. A success reply opens NewStoryActivity for the article
 * and closes this screen. Going back with unsaved changes asks whether to save or discard them.
 */
package com.rallavel.writers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.RequestParams;
import com.android.http.client.ResponseHandlerInterface;
import com.rallavel.dating.R;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 写作中文字编辑窗口
 */

public class EditTextActivity extends BaseActivity {

	private EditText mContentEditText;
	public static final String CHAPTER_CONTENT_KEY = "chapter_content";
	public static final String CHAPTER_ID_KEY = "id";
	protected static final String TAG = "EditTextActivity";
	private InputMethodManager inputMethodManager;
	private String mContentString;
	/**
	 * The text the chapter started with; it is empty for a new chapter, so any typed text counts
	 * as a change.
	 */
	private String mPreContent = "";
	private boolean mIsEditStatus = false;
	private String mCurArticleId;
	private String mCharpterId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		// Asks for the soft keyboard to show when the window takes focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(R.layout.activity_edit_text);
		initView();
		initData();
	}

	private void initData() {
		mCurArticleId = getIntent().getStringExtra("article_id");
		mCharpterId = getIntent().getStringExtra(CHAPTER_ID_KEY);
		// A chapter id marks edit mode. The old text is then loaded from the intent and the cursor
		// is put at its end.
		if (mCharpterId != null) {
			mIsEditStatus = true;
			mPreContent = getIntent().getStringExtra(CHAPTER_CONTENT_KEY);
			mContentEditText.setText(mPreContent);
			mContentEditText.setSelection(mContentEditText.getText().length());
		}
	}

	private void initView() {
		mContentEditText = (EditText) findViewById(R.id.et_chapter_content);
	}

	/**
	 * Compares the raw field text with the starting text without trimming, so added trailing
	 * spaces count as a change even though save would trim them.
	 */
	private boolean isModyfied() {
		return !mPreContent.contentEquals(mContentEditText.getText());
	}

	public void saveText(View view) {
		// The emptiness check uses the trimmed text, which is also what gets sent.
		mContentString = mContentEditText.getText().toString().trim();
		if (mContentString.length() == 0) {
			// The message differs by mode, but the check is the same in both.
			showToast(mIsEditStatus ? "文字内容不能为空！" : "请输入内容");
			return;
		} else {
			if (mIsEditStatus) {
				putToServer();
			} else {
				creatToServer();
			}
		}

	}

	/**
	 * 修改具体章节
	 */
	private void putToServer() {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					String resString = new String(responseBody);
					Logdeal.D(TAG,
							"EditTextActivity.putToServer()::onSuccess----"
									+ resString);
					try {
						CJSONObject cjsonObject = new CJSONObject(resString);
						// A reply without the success flag, or one that is not JSON, leaves the
						// user here with no message.
						if (cjsonObject.isSuc()) {
							showToast("修改成功");
							startActivity(new Intent(EditTextActivity.this,
									NewStoryActivity.class).putExtra(
									"article_id",
									mCurArticleId));
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logdeal.D(TAG,
						"EditTextActivity.putToServer()::onFailure----"
								+ statusCode + error);

			}

		};

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setURLEncodingEnabled(false);
		// Edit request: a PUT to chapter/<chapter id>/ with user_id, token and content as form
		// fields.
		String url = getString(R.string.http_server_new) + "chapter/"
				+ mCharpterId + "/";
		RequestParams params = new RequestParams();
		params.put("user_id", SharePerefData.getInstance().getUser_id());
		params.put("token", SharePerefData.getInstance().getToken());
		params.put("content", mContentString);
		Logdeal.D(TAG, "EditTextActivity::putToServer----url" + url.trim());
		asyncHttpClient.put(url, params, responseHandler);
	}

	@Override
	public void onLeftBack(final View view) {
		// If there are changes, a dialog offers to save or to discard them; if not, the screen
		// closes at once.
		if (isModyfied()) {
			new AlertDialog.Builder(EditTextActivity.this)
					.setTitle("提示")
					.setMessage("章节内容有变化，是否保存")
					.setNegativeButton("保存内容",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Saving from this dialog runs the same checks, so empty text
									// shows a toast and the screen stays open; it closes only when
									// the server reports success.
									saveText(view);

								}
							})
					.setPositiveButton("放弃修改",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create().show();
		} else {
			finish();
		}

	}

	/**
	 * Adds a new chapter to the article given by mCurArticleId, sending the trimmed text that
	 * saveText stored in mContentString.
	 */
	private void creatToServer() {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				if (responseBody != null) {
					String resString = new String(responseBody);
					Logdeal.D(TAG,
							"EditTextActivity.creatToServer()::onSuccess----"
									+ resString);
					try {
						CJSONObject cjsonObject = new CJSONObject(resString);
						if (cjsonObject.isSuc()) {
							showToast("上传成功");
							cjsonObject.getJSONObject("data").optString("id");
							// In create mode mCharpterId is still null, so the chapter id extra
							// passed here is null.
							startActivity(new Intent(EditTextActivity.this,
									NewStoryActivity.class).putExtra(
									CHAPTER_ID_KEY, mCharpterId).putExtra(
									"article_id",
									mCurArticleId));
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logdeal.D(TAG,
						"EditTextActivity.creatToServer()::onFailure----"
								+ statusCode + error);
			}

		};

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setURLEncodingEnabled(false);

		// Create request: a POST to article/<article id>/chapters/ using the article_id extra.
		String url = getString(R.string.http_server_new) + "article/"
				+ mCurArticleId + "/chapters/";
		RequestParams params = new RequestParams();
		params.put("user_id", SharePerefData.getInstance().getUser_id());
		params.put("token", SharePerefData.getInstance().getToken());
		params.put("content", mContentString);
		Logdeal.D(TAG, "EditTextActivity::creatToServer----url" + url);
		asyncHttpClient.post(url, params, responseHandler);
	}
}
