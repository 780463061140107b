/*
 * Screen for posting a scored comment with up to three photos, for a movie or, when no movie id
 * arrives, for a cinema. Tapping a photo slot records its slot number and view id, then opens the
 * inherited photo dialog. Camera and gallery results go to startPhotoZoom, and request code 3 then
 * reads the resulting file, builds a compressed preview and uploads the file. A successful upload
 * shows the preview in the recorded slot and stores the returned server path in hsp under that
 * slot. Submitting posts the text, the seek-bar score and the comma-joined paths; on success it
 * sets IS_UPDATE and closes.
 */
package com.rallavel.movie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.RequestParams;
import com.android.http.client.ResponseHandlerInterface;
import com.rallavel.dating.R;
import com.rallavel.dating.SelectPicActivity;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.umeng.socialize.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class MovieCommentsActivity extends SelectPicActivity implements
		View.OnClickListener {

	private static final String TAG = "MovieCommentsActivity";
	private DisplayMetrics displaysMetrics;

	private double fDensity;

	private double width;

	/**
	 * Current score shown next to the seek bar; it starts at 50 and is updated by mSeekChange.
	 */
	private int numbers = 50;

	private ImageView mImgback_icon;

	private Button mButton;

	private TextView mTijiao;

	private SeekBar seekBar;

	private EditText textBody;

	private ImageView mPhoto1;

	private ImageView mPhoto2;

	private ImageView mPhoto3;

	private RelativeLayout relative_movie_pl;

	private TextView tx_num;

	/**
	 * The token and user id are read once when the activity is created and are sent with both the
	 * upload and the comment requests.
	 */
	private String token = SharePerefData.getInstance().getToken();

	private String user_id = SharePerefData.getInstance().getUser_id();

	private Bitmap bitmap_tx = null;

	private int movie_id;

	private int cinema_id;

	/**
	 * True only when a non-zero movie_id extra arrives; otherwise the comment goes to the cinema
	 * endpoint.
	 */
	private boolean isMovie;

	/**
	 * Slot number 1 to 3 of the most recently tapped photo view, read by upbitmap to choose the
	 * hsp key.
	 */
	private int num = 1;

	/**
	 * Static flag set after a successful submit, so other screens can check it after this one
	 * closes.
	 */
	public static boolean IS_UPDATE = false;

	protected static final int PHOTO_REQUEST_TAKEPHOTO = 1;

	protected static final int PHOTO_REQUEST_GALLERY = 2;

	private Uri uri_xj;

	/**
	 * Maps slot index 0 to 2 to the path the server returned; uploading to the same slot again
	 * replaces the earlier path.
	 */
	private HashMap<Integer, String> hsp = new HashMap<Integer, String>();

	private String Img_file;

	/**
	 * 当前选择图像的位置
	 */
	private int mCurrentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_comments);
		accept();
		initView();
		initSeekBarProgress();
	}

	/**
	 * 接收传递过来的值
	 */
	private void accept() {
		Intent it = getIntent();
		// getIntExtra falls back to 0 when the extra is missing, which selects the cinema path.
		movie_id = it.getIntExtra("movie_id", 0);
		if (movie_id != 0) {
			isMovie = true;
		}
		cinema_id = it.getIntExtra("cinema_id", 0);
	}

	private void initView() {
		seekBar = (SeekBar) findViewById(R.id.seek_bar_1);
		tx_num = (TextView) findViewById(R.id.tx_pf_juzhong);
		displaysMetrics = getResources().getDisplayMetrics();
		width = displaysMetrics.widthPixels;
		// Pixels per score point across the bar. For example, width 1080 px at density 3 gives
		// (1080 − 153) / 100 = 9.27.
		fDensity = (width - dip2px(this, 51)) / 100; // 块的密度
		mImgback_icon = (ImageView) findViewById(R.id.imgback_icon);
		mImgback_icon.setOnClickListener(this);
		mButton = (Button) findViewById(R.id.btnBackcomment);
		mButton.setOnClickListener(this);
		mTijiao = (TextView) findViewById(R.id.Tijiao);
		mTijiao.setOnClickListener(this);
		textBody = (EditText) findViewById(R.id.textBody);

		relative_movie_pl = (RelativeLayout) findViewById(R.id.relative_movie_pl);
		relative_movie_pl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));

				View focus = getCurrentFocus();
				// Touching the background hides the keyboard. The touch is consumed only when some
				// view had focus and the keyboard was actually hidden.
				return focus != null && manager.hideSoftInputFromWindow(focus
						.getWindowToken(), 0);
			}

		});
		mPhoto1 = (ImageView) findViewById(R.id.select_photo);
		mPhoto1.setOnClickListener(this);
		mPhoto2 = (ImageView) findViewById(R.id.select_photo_2);
		mPhoto2.setOnClickListener(this);
		mPhoto3 = (ImageView) findViewById(R.id.select_photo_3);
		mPhoto3.setOnClickListener(this);
	}

	/** 初始化进度条 */
	private void initSeekBarProgress() {
		// Progress is set before the listener is attached, so the initial 50 does not fire
		// onProgressChanged and tx_num keeps its layout text until the first change.
		seekBar.setProgress(numbers);
		seekBar.setOnSeekBarChangeListener(mSeekChange);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest integer; for example, 300 px at density 2 gives 150 + 0.5, which
		// truncates to 150.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, 51 dp at density 2.75 gives 140.25 + 0.5, which truncates to 140 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取拖动事件
	 */
	private SeekBar.OnSeekBarChangeListener mSeekChange = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Changes made from code and by the user are treated the same.
			numbers = progress;
			tx_num.setText(numbers + "分");

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_photo:
			// The slot and view id are saved before the dialog opens so the later activity result
			// can be sent back to the tapped slot.
			num = 1;
			setCurrentIndex(v.getId());
			showSelectPhoto(v);
			break;
		case R.id.select_photo_2:
			num = 2;
			setCurrentIndex(v.getId());
			showSelectPhoto(v);
			break;
		case R.id.select_photo_3:
			num = 3;
			setCurrentIndex(v.getId());
			showSelectPhoto(v);
			break;
		// Both back controls fall through to finish.
		case R.id.imgback_icon: // 返回按钮
		case R.id.btnBackcomment:
			finish();
			break;
		case R.id.Tijiao: // 提交
			commitCommentsService();
			break;
		default:
			break;
		}
	}

	private void showSelectPhoto(View v) {
		showPhotoDialog(v);
	}

	private void setCurrentIndex(int id) {
		mCurrentIndex = id;
	}

	/**
	 * 提交评论
	 */
	private void commitCommentsService() {
		// Appending "" turns the Editable into a String that is never null, so only an empty body
		// is rejected; whitespace-only text is still accepted.
		String comment = textBody.getText() + "";
		if (comment == null || comment.isEmpty()) {
			ToastUtils.getInstance().showToast("评论内容不能为空");
			return;
		}

		// The score is read from the bar itself rather than from numbers, so it matches what the
		// bar shows.
		int progress = seekBar.getProgress();

		String url = CommUtils.getContext().getResources()
				.getString(R.string.movie_pf_2)
				+ movie_id + "/new_comment/";

		// The cinema URL is built from the host resource plus a fixed path, while the movie URL
		// comes from its own resource prefix.
		if (isMovie == false) {

			url = CommUtils.getContext().getResources()
					.getString(R.string.http_host)
					+ "api/cinema/" + cinema_id + "/new_comment/";
		}

		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logdeal.D(TAG, "commitCommentsService ", error);
				ToastUtils.getInstance().showToast("评论失败!!");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A missing or empty body on success returns quietly without any toast.
				if (responseBody == null) {
					return;
				}
				String result = new String(responseBody);
				if (result.isEmpty()) {
					return;
				}

				CJSONObject cjsonObject;
				try {
					cjsonObject = new CJSONObject(result);
					// A response that is not a success leaves the screen open and shows a failure message.
					if (cjsonObject.isSuc()) {
						showToast(R.string.move_comment_suc);
						IS_UPDATE = true;
						finish();
					} else {
						ToastUtils.getInstance().showToast("评论失败!!");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.getInstance().showToast("评论失败!!");
				}
			}
		};
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("user_id", user_id);
		params.put("token", token);
		params.put("score", progress);
		params.put("content", comment);
		// Sends an empty string when no upload has succeeded.
		params.put("photo", Img_md5());
		Logdeal.D(TAG, "commitCommentsService " + url);
		client.post(url, params, responseHandler);
	}

	/**
	 * 按位置顺序用逗号拼接已上传的图片
	 */
	public String Img_md5() {

		String img_md5 = "";
		int i = 0;
		// The TreeMap copy orders paths by slot key. For example, uploads to the third slot and
		// then the first give "first,third".
		for (String value : new TreeMap<Integer, String>(hsp).values()) {
			if (i == 0) {
				img_md5 = value;
			} else {
				img_md5 = img_md5 + "," + value;
			}
			i++;
		}
		return img_md5;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Logdeal.D(TAG, " onActivityResult > " + requestCode + " result "
				+ resultCode);
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode != RESULT_OK) {
				break;
			}
			// A Uri from the result data takes priority; otherwise an earlier uri_xj is kept, and
			// photoUri is used only when nothing is set yet.
			if (null != data && data.getData() != null) {
				uri_xj = data.getData();
			}
			if (uri_xj == null && photoUri != null) {
				uri_xj = photoUri;
			}
			startPhotoZoom(uri_xj, 160);
			break;
		case PHOTO_REQUEST_GALLERY:
			// The gallery branch does not check resultCode; only a null intent is skipped.
			if (null != data) {
				startPhotoZoom(data.getData(), 160);
			}
			break;
		case 3:

			// The file is decoded before resultCode is checked; a missing or unreadable file gives
			// a null bitmap and takes the dismiss branch.
			Img_file = SELECT_PHONE_PATH + Img_name;
			bitmap_tx = BitmapFactory.decodeFile(Img_file);
			if (resultCode != RESULT_OK || bitmap_tx == null) {
				dismissPhoto();
				break;
			}
			// The compressed bitmap serves only as the preview, while the file on disk is what
			// gets uploaded.
			bitmap_tx = compressImage(bitmap_tx);
			File file_imd = new File(Img_file);
			upbitmap(file_imd);
			dismissPhoto();
			break;
		default:
			break;
		}

	}

	/**
	 * 压缩图片
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// Each pass re-encodes the original image. The qualities tried are 100, then 100 again,
		// then 90, 80 and so on, until the JPEG is at most 100 KB (size integer-divided by 1024).
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	public void upbitmap(File file) {
		// Slot, view id and preview are captured now, so tapping another slot before the response
		// arrives does not redirect this result.
		final int slot = num;
		final int index = mCurrentIndex;
		final Bitmap preview = bitmap_tx;
		try {
			String url_file = CommUtils.getContext().getResources()
					.getString(R.string.getFile);
			ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// An upload failure only logs the body; nothing is shown to the user and hsp
					// is unchanged.
					if (responseBody == null) {
						return;
					}

					String result = new String(responseBody);

					Log.e("报错了", result);

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (responseBody == null) {
						return;
					}
					String result = new String(responseBody);
					if (result.isEmpty()) {
						return;
					}
					CJSONObject cjsonObject;
					try {
						cjsonObject = new CJSONObject(result);
						// A non-success reply leaves both the preview and hsp unchanged for this
						// slot.
						if (cjsonObject.isSuc()) {
							updatePhotoImageView(index, preview);

							JSONObject jsonObject = new JSONObject(result);
							// Slot numbers 1 to 3 become hsp keys 0 to 2, which fixes their order
							// in Img_md5.
							switch (slot) {
							case 1:
								hsp.put(0, jsonObject.getString("data"));
								break;
							case 2:
								hsp.put(1, jsonObject.getString("data"));
								break;
							case 3:
								hsp.put(2, jsonObject.getString("data"));
								break;
							default:
								break;
							}

							ToastUtils.getInstance().showToast("上传成功!!");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			AsyncHttpClient client = new AsyncHttpClient();
			client.setURLEncodingEnabled(false);
			RequestParams params = new RequestParams();
			params.put("user_id", user_id);
			params.put("token", token);
			params.put("file", file);

			// The upload goes to the same resource URL that the adapter uses as its image path
			// prefix.
			client.post(url_file, params, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updatePhotoImageView(int index, Bitmap bitmap) {
		// The switch uses the view id recorded at tap time, not the slot number.
		switch (index) {
		case R.id.select_photo:
			mPhoto1.setImageBitmap(bitmap);
			break;
		case R.id.select_photo_2:
			mPhoto2.setImageBitmap(bitmap);
			break;
		case R.id.select_photo_3:
			mPhoto3.setImageBitmap(bitmap);
			break;
		default:
			break;
		}
	}

}
