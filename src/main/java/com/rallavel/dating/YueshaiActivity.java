/*
 * Posts a dating show made of text, a photo, or both. Picking a photo runs three requests: camera
 * or gallery (1 or 2), then crop (3). Only a cropped file that decodes sets Img_file. submit
 * either posts straight away or first uploads the photo and chains the post from the upload
 * callback. One progress dialog covers both requests and is closed on success or on any failure.
 */
package com.rallavel.dating;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.shared.SharePerefData;

import java.io.File;

import org.json.JSONException;

/**
 * 晒约: posts a dating show (text and at most one photo). The photo is uploaded first (http_file,
 * its id comes back in "data"), then the show is posted to getUserInfo_1 + user_id +
 * "/datingshow/". On success IS_UPDATE tells the lists to reload and the screen closes with
 * RESULT_OK.
 */
public class YueshaiActivity extends SelectPicActivity implements View.OnClickListener {

	/** Set after a show was posted; DatingShowActivity and MyDatingShowActivity reload and clear it. */
	public static boolean IS_UPDATE = false;

	/**
	 * Read once, when the activity object is constructed, and used for both the upload and the
	 * post.
	 */
	private String user_id = SharePerefData.getInstance().getUser_id();
	private String token = SharePerefData.getInstance().getToken();
	private EditText textBody;
	private ImageView photo;
	/** The cropped photo to post, null while none is chosen. */
	private String Img_file;
	/**
	 * Shown by submit and kept open across the upload and the post; dismissDialog tolerates it
	 * being null or already hidden.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yueshai);
		textBody = (EditText) findViewById(R.id.textBody);
		photo = (ImageView) findViewById(R.id.select_photo);
		photo.setOnClickListener(this);
		findViewById(R.id.btnBackcomment).setOnClickListener(this);
		findViewById(R.id.Tijiao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackcomment:
			finish();
			break;
		case R.id.select_photo:
			showPhotoDialog(v);
			break;
		case R.id.Tijiao:
			submit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: // 拍照
			// Some camera apps return no data intent, so the Uri prepared before the capture is
			// used instead.
			Uri uri = (data != null && data.getData() != null) ? data.getData() : photoUri;
			if (resultCode == RESULT_OK && uri != null) {
				startPhotoZoom(uri);
			}
			break;
		case 2: // 相册
			if (data != null && data.getData() != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 3: // 裁剪
			if (resultCode == RESULT_OK) {
				// The crop writes to SELECT_PHONE_PATH + Img_name. If the decode fails, Img_file
				// keeps any earlier photo, so a failed crop does not clear a previous choice.
				String path = SELECT_PHONE_PATH + Img_name;
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					photo.setImageBitmap(bitmap);
					Img_file = path;
				}
			}
			// Runs whatever the crop result was, so the photo picker is closed even when the crop
			// was cancelled.
			dismissPhoto();
			break;
		}
	}

	private void submit() {
		String content = textBody.getText().toString().trim();
		// Text is trimmed first, so a body of only spaces with no photo counts as empty and
		// nothing is sent.
		if (content.length() == 0 && Img_file == null) {
			ToastUtils.getInstance().showToast("请输入内容或上传图片");
			return;
		}
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在发布,请稍候...");
		dialog.show();
		if (Img_file == null) {
			// Without a photo, the post goes out directly with an empty photo id.
			post(content, "");
		} else {
			upload(content);
		}
	}

	private void upload(final String content) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		// The photo goes as a multipart body part, while user_id and token travel in the query
		// string.
		params.addBodyParameter("file", new File(Img_file));
		String url = getResources().getString(R.string.http_file);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					CJSONObject json = new CJSONObject(responseInfo.result);
					if (json.isSuc()) {
						// The upload's "data" value becomes the photo id of the post. The dialog
						// stays open because post closes it.
						post(content, json.get("data").toString());
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached when the reply is unparsable or not a success. Either way the dialog is
				// closed and the failure toast is shown.
				fail();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				fail();
			}
		});
	}

	private void post(String content, String photoId) {
		// For example, with user id 42 the URL is getUserInfo_1 + "42/datingshow/". The title is
		// always sent empty.
		String url = CommUtils.getContext().getResources().getString(R.string.getUserInfo_1) + user_id + "/datingshow/";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("token", token);
		params.addBodyParameter("title", "");
		params.addBodyParameter("content", content);
		params.addBodyParameter("photo", photoId);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if (new CJSONObject(responseInfo.result).isSuc()) {
						dismissDialog();
						IS_UPDATE = true;
						// the today and history tabs reload, as after a delete there
						App.getInstance().setChange2(true);
						App.getInstance().setChange3(true);
						ToastUtils.getInstance().showToast("发表成功!");
						// RESULT_OK lets the caller know a show was added; the lists still rely on
						// IS_UPDATE to reload.
						setResult(RESULT_OK);
						finish();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				fail();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				fail();
			}
		});
	}

	/**
	 * Shared by both requests and by every failure branch, so the user sees one toast whichever
	 * step failed.
	 */
	private void fail() {
		dismissDialog();
		ToastUtils.getInstance().showToast("发表失败");
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
