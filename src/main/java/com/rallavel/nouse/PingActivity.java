/*
 * Screen for submitting a review. The user picks a gallery photo, sets a score with a seek bar and
 * types a body, then the submit button sends either the photo or the text and closes the screen.
 * onActivityResult turns the picked image into a file path in photoPath, which postMessage then
 * uses. Text upload results are posted to a Handler as message codes.
 */
package com.rallavel.nouse;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.LogUtils;
import com.rallavel.dating.utils.StringUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpHelper;
import com.rallavel.utils.ImageUtils;
import com.rallavel.utils.UploadUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONStringer;

public class PingActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes that tell the activity results apart in onActivityResult.
	 */
	private static final int REQUEST_SELECT_PHOTO = 2;

	private static final int REQUEST_TAKE_PHOTO = 1;

	private String photoPath = "";
	private String takePhotoPath = "";

	private ImageView photo;

	private TextView tijiao;
	
	private TextView tv_bar;
	private TextView textBody;

	private SeekBar seekbar;
	public static HashMap<Integer, String> map = new HashMap<Integer, String>();

	/**
	 * The last seek bar position, 0 until the user moves it; it is sent as "score".
	 */
	private int score;

	private String comment;

	private Handler handler;

	/**
	 * Message codes posted to handler by the upload callbacks.
	 */
	protected static final int SEND_IMG_FAIL = 0;

	protected static final int SEND_IMG_SUCESS = 1;

	protected static final int SEND_TEXT_SUCESS = 2;

	protected static final int SEND_TEXT_FAIL = 3;

	private UploadUtil uploadUtil;
	private Bitmap portraitBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ping);
		// A fixed capture file in the DCIM folder; onActivityResult decodes a REQUEST_TAKE_PHOTO
		// result from this path.
		File fileDir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM);
		File takePhotoFile = new File(fileDir, "touguportrait.jpg");
		takePhotoPath = takePhotoFile.getPath();

		initView();
		// The handler is created here in onCreate, before any click can start an upload whose
		// callback posts to it.
		handler = getHandler();
	}

	private void initView() {
		photo = (ImageView) findViewById(R.id.select_photo);
		photo.setOnClickListener(this);

		findViewById(R.id.btnBackPing).setOnClickListener(this);

		tijiao = (TextView) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		tv_bar = (TextView) findViewById(R.id.tv_bar);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				score = progress;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		textBody = (TextView) findViewById(R.id.textBody);
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_photo:
			pickPhoto();
			break;
		case R.id.btnBackPing:
			finish();
			break;
		case R.id.tijiao:
			postMessage();
			break;
		}
	}

	/**
	 * A chosen photo takes precedence: when photoPath is set, only the image path is used and the
	 * text is not sent. The activity finishes right after starting the request, so any result
	 * arrives after the screen has closed.
	 */
	private void postMessage() {
		if (!StringUtils.isEmpty(photoPath)) {
			uploadImage(photoPath);
		} else if (!StringUtils.isEmpty(textBody.getText().toString())) {
			uploadText(textBody.getText().toString());
		}
		finish();
	}

	private void uploadText(String string) {
		uploadText(string, "");
	}

	/**
	 * Sends a JSON object with the keys "score", "comment..", "body" and "photo_md5" to
	 * HttpHelper; the one-argument overload passes an empty md5.
	 */
	private void uploadText(String string, String md5) {
		HttpHelper helper = new HttpHelper();
		helper.setCallback(new HttpCallback() {
			@Override
			public void handleData(String s) {
				Message msg = Message.obtain();
				// An empty response counts as a failed send; any non-empty body counts as success
				// and is passed on in msg.obj.
				if (StringUtils.isEmpty(s))
					msg.what = SEND_TEXT_FAIL;
				else {
					msg.what = SEND_TEXT_SUCESS;
					msg.obj = s;

				}
				handler.sendMessage(msg);
			}
		});
		String params = "";
		try {
			JSONStringer js = new JSONStringer();
			js.object().key("score").value(score).key("comment..").value(comment).key("body")
					.value(string).key("photo_md5")
					.value(md5);
			js.endObject();
			params = js.toString();
			LogUtils.i("" + params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The URL is the http_server base string followed by "MovieReview/?movie_id".
		String url = getResources().getString(R.string.http_server) + "MovieReview/?movie_id";
		helper.execute(url, params);
	}

	/**
	 * The file goes in the body field "file", with the session id sent as a Cookie header; the
	 * params are then handed to uploadMethod.
	 */
	private void uploadImage(String photoPath) {
		String url = getResources().getString(R.string.http_server)
				+ "uploadFile/";
		RequestParams params = new RequestParams();
		params.addHeader("Cookie",
				"sessionid=" + App.getInstance().getSessionId());
		params.addBodyParameter("file", new File(photoPath));
		uploadMethod(params, url);
	}

	public void uploadMethod(final RequestParams params, String uploadHost) {
		HttpUtils httpUtils = new HttpUtils();
	}

	/**
	 * Only the two image codes produce output; SEND_TEXT_SUCESS and SEND_TEXT_FAIL reach the
	 * default branch and are ignored.
	 */
	public Handler getHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String jsonstr = (String) msg.obj;
				switch (msg.what) {
				case SEND_IMG_FAIL:
					ToastUtils.getInstance().showToast("图片发送失败");
					break;
				case SEND_IMG_SUCESS:
					LogUtils.i("获取到的图片MD5值"+ jsonstr);
					break;
				default:
					break;
				}
			}
		};
		return handler;
	}

	private void takePhoto(int REQUESTCODE) {
		File file = new File(photoPath);
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		photoPath = file.getPath();
		startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * Opens the gallery filtered to images; the pick comes back under REQUEST_SELECT_PHOTO.
	 */
	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_SELECT_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, leaving photoPath and the preview as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TAKE_PHOTO:
				try {
					// A decoding failure is logged and leaves portraitBitmap unchanged, so the
					// preview changes only when a bitmap was produced.
					portraitBitmap = ImageUtils.decodeFromFile(takePhotoPath,
							100, 100, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (portraitBitmap != null) {
					photo.setImageBitmap(portraitBitmap);
				}

				break;
			case REQUEST_SELECT_PHOTO:
				Uri uri = data.getData();
				photo.setImageURI(uri);

				// The picked content URI is mapped to a file path through the MediaStore DATA
				// column, because uploadImage needs a File; managedQuery ties the cursor to this
				// activity's lifecycle.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				photoPath = cursor.getString(column_index);
				break;
			default:
				break;
			}
		}
	}
}
