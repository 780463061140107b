/*
 * Lets the user set a story's cover picture and title, then either creates the article on the
 * server or updates an existing one. An article_id extra switches the screen into edit mode, where
 * the current cover and title come from the intent. A picked photo is cropped and then uploaded as
 * a file, and the value the upload returns becomes the cover that the save request sends. Saving
 * checks for a title and an uploaded cover, sends a POST for a new article or a PUT for an edit,
 * and on success opens NewStoryActivity for the article and closes this screen.
 */
package com.rallavel.writers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.RequestParams;
import com.android.http.client.ResponseHandlerInterface;
import com.rallavel.dating.R;
import com.rallavel.dating.SelectPicActivity;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.framework.application.App;
import com.rallavel.framework.group.GroupServiceUtils;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 新作品的封面及标题两个属性
 */
public class EditCoverActivity extends SelectPicActivity {

	private ImageView mImageView;
	private EditText mEditTextTitle;
	public static final String ARTICLE_ID_KEY = "article_id";
	public static final String CONVER_CONFIG_KEY = "converConfig";
	public static final String TITLE_STRING_KEY = "titleString";
	public static final String BITMAP_BYTE_KEY = "bitmapByte";
	/**
	 * This is a server value for the cover, not a local path. It comes from the intent in edit
	 * mode or from the upload reply, and stays null in create mode until an upload succeeds.
	 */
	private String mCurArtCover;

	private String mCurArtTitle;

	/**
	 * The cropped image, decoded before upload; it is shown in the ImageView only after the upload
	 * reply reports success.
	 */
	private Bitmap mBitmap;
	/**
	 * Shared by getImageMD5, which creates and shows it, and dimissDialog, which closes it from
	 * either upload callback.
	 */
	private ProgressDialog dialog;
	private boolean mIsEditStatus = false;
	private String mCurArticleId;
	protected static final String TAG = "EditCoverActivity";
	/**
	 * Full path of the cropped image file; it is set when the crop result arrives and read by the
	 * upload.
	 */
	private String zoomImgPathName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_cover);
		initView();
		initData();
	}

	/**
	 * Edit mode depends only on whether an article_id extra exists. Without one, the screen starts
	 * empty and saving creates a new article.
	 */
	private void initData() {
		mCurArticleId = getIntent().getStringExtra(ARTICLE_ID_KEY);
		if (mCurArticleId != null) {
			mIsEditStatus = true;
			loadData();
		}
	}

	@SuppressWarnings("deprecation")
	private void loadData() {
		mCurArtCover = getIntent().getStringExtra(CONVER_CONFIG_KEY);
		mCurArtTitle = getIntent().getStringExtra(TITLE_STRING_KEY);
		// Builds the preview URL from the getFile base string, the cover value and a size=1 query.
		String url_conver = getString(R.string.getFile) + mCurArtCover
				+ "/?size=1";
		Logdeal.D(TAG, "EditCoverActivity::loadData---url_conver-"
				+ (url_conver));
		Bitmap_Util.setBitmap(EditCoverActivity.this, mImageView, url_conver);
		mEditTextTitle.setText(mCurArtTitle);
		// Places the cursor after the prefilled title.
		mEditTextTitle.setSelection(mEditTextTitle.getText().length());
	}

	private void initView() {
		mImageView = (ImageView) findViewById(R.id.imageView1_editcover);
		mEditTextTitle = (EditText) findViewById(R.id.textView2_titileditcover);
	}

	public void addPhoto(View view) {
		showPhotoDialog(view);
	}

	public void saveCover(View view) {
		if (mImageView.getResources() == null) {
			showToast("选择封面图片");
			return;
		} else if (mEditTextTitle.getText().toString().trim().length() == 0) {
			showToast("选择输入标题");
			return;
		}

		else if (mCurArtCover == null || mCurArtCover.isEmpty()) {
			showToast("选择封面图片");
			return;
		}

		else {
			Logdeal.D(TAG, "EditCoverActivity::saveCover--md5md5md5--"
					+ mCurArtCover);
			// The saved title is trimmed; for example, "  Rain " is sent as "Rain".
			mCurArtTitle = mEditTextTitle.getText().toString().trim();

			if (mIsEditStatus) {
				putToServer();
			} else {
				creatToServer();
			}

		}

	}

	// 修改单个封面
	private void putToServer() {
		// Only a reply with a success flag moves on. A failed flag or unparsable JSON leaves the
		// user on this screen with no message.
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				if (responseBody != null) {
					String resString = new String(responseBody);
					Logdeal.D(TAG,
							"EditCoverActivity::putToServer---onSuccess-"
									+ resString);
					try {
						CJSONObject cjsonObject = new CJSONObject(resString);
						if (cjsonObject.isSuc()) {
							showToast("修改成功啦！");
							startActivity(new Intent(EditCoverActivity.this,
									NewStoryActivity.class).putExtra(
									ARTICLE_ID_KEY,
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
						"EditCoverActivity.putToServer().:onFailure----"
								+ statusCode + error);

			}

		};

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

		// Edit request: a PUT to article/<id>/ with the token appended as a query string by
		// SystemDataUtil, and only the title and cover in the body.
		String url = getString(R.string.http_server_new) + "article/"
				+ mCurArticleId + "/"
				+ SystemDataUtil.addTokenId_questionMark();
		RequestParams params = new RequestParams();
		params.put("title", mCurArtTitle);
		params.put("cover", mCurArtCover);
		// the url carries the token, so only the article id is logged
		Logdeal.D(TAG, "EditCoverActivity::putToServer---article-" + mCurArticleId + params);
		asyncHttpClient.put(url, params, responseHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logdeal.E(TAG, "PersonalProfileActivity::onActivityResult----"
				+ requestCode + "  " + resultCode + "  " + data);
		// A non-OK result returns early; only a non-OK crop result (code 3) also calls
		// dismissPhoto.
		if (resultCode != RESULT_OK) {
			if (requestCode == 3) {
				dismissPhoto();
			}
			return;
		}

		switch (requestCode) {
		// Code 1 crops the Uri returned in the data intent, or photoUri when the result has no
		// intent.
		case 1:
			if (data != null) {
				startPhotoZoom(data.getData());
			} else if (data == null && photoUri != null) {
				startPhotoZoom(photoUri);
			}
			break;
		case 2:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		// Code 3 is the crop result: the cropped file is read from SELECT_PHONE_PATH plus Img_name
		// and then uploaded.
		case 3:
			zoomImgPathName = SELECT_PHONE_PATH + Img_name;
			mBitmap = BitmapFactory.decodeFile(zoomImgPathName);
			getImageMD5();// 上传放大后的图片
			dismissPhoto();
			break;
		}
	}

	/**
	 * Does nothing when no dialog exists or it is already closed, so both upload callbacks and the
	 * missing-file path can call it.
	 */
	protected void dimissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	// get MD5 value
	private void getImageMD5() {
		// The progress dialog stays up until either callback closes it or the file turns out to be
		// missing.
		dialog = new ProgressDialog(this);
		dialog.show();
		ResponseHandlerInterface handler = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dimissDialog();
				Logdeal.D(
						TAG,
						"EditCoverActivity.getImageMD5():onFailure----"
								+ (responseBody == null ? null : new String(responseBody)), error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dimissDialog();
				Logdeal.D(TAG,
						"EditCoverActivity.getImageMD5().::onSuccess----"
								+ (responseBody == null ? null : new String(responseBody)));
				if (responseBody != null) {
					String result = new String(responseBody);
					if (!result.isEmpty()) {
						try {
							CJSONObject jsonObject = new CJSONObject(result);
							if (jsonObject.isSuc()) {
								// The reply's data value becomes the cover value that save sends
								// later, and only then is the new picture shown, so the preview
								// changes only after the upload is accepted.
								mCurArtCover = jsonObject.get("data")
										.toString();
								mImageView.setImageBitmap(mBitmap);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

			}

		};
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		// The upload sends user_id and token as form fields rather than in the URL.
		params.put("user_id", SharePerefData.getInstance().getUser_id());
		params.put("token", SharePerefData.getInstance().getToken());
		// If the file is missing, the error is printed, the dialog is closed, the user is told and
		// no post is sent.
		try {
			params.put("file", new File(zoomImgPathName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			dimissDialog();
			showToast("图片不存在");
			return;
		}
		client.post(GroupServiceUtils.FILE, params, handler);
	}

	/**
	 * 点击完成按钮时创建新作品上传服务器
	 */
	private void creatToServer() {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					String resString = new String(responseBody);
					Logdeal.D(TAG,
							"EditCoverActivity.creatToServer()::onSuccess----"
									+ resString);
					try {
						CJSONObject cjsonObject = new CJSONObject(resString);
						if (cjsonObject.isSuc()) {
							showToast("上传成功");
							// The new article's id is read from data.id in the reply and is what
							// NewStoryActivity is opened with.
							String converId = cjsonObject.getJSONObject("data")
									.optString("id");
							startActivity(new Intent(EditCoverActivity.this,
									NewStoryActivity.class).putExtra(
									ARTICLE_ID_KEY, converId));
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
						"EditCoverActivity.creatToServer()::onFailure----"
								+ statusCode + error);

			}

		};

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setURLEncodingEnabled(false);
		// Create request: a POST to user/<current user id>/articles/, with the credentials, title
		// and cover sent as form fields.
		String url = getString(R.string.http_server_new) + "user/"
				+ App.getInstance().getCurUser().getId() + "/articles/";
		RequestParams params = new RequestParams();
		params.put("user_id", SharePerefData.getInstance().getUser_id());
		params.put("token", SharePerefData.getInstance().getToken());
		params.put("title", mCurArtTitle);
		params.put("cover", mCurArtCover);
		Logdeal.D(TAG, "EditCoverActivity::creatToServer----url" + url);
		asyncHttpClient.post(url, params, responseHandler);
	}
}
