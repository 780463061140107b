package com.rallavel.dating;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.rallavel.framework.control.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the screens that take one picture: a popup offers camera or gallery, the picture is
 * cropped into SELECT_PHONE_PATH + Img_name, and the subclass reads that file when request code 3
 * (crop) comes back to its onActivityResult. Request codes: 1 camera, 2 gallery, 3 crop.
 */
public class SelectPicActivity extends BaseActivity {

	/** Folder of the camera output and the cropped files. */
	public static final String SELECT_PHONE_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/yyphone_1/selectPhone/";

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final int REQUEST_CUT = 3;

	/** Name of the picture being chosen; the crop writes SELECT_PHONE_PATH + Img_name. */
	protected String Img_name;
	/** Where the camera was asked to write, for cameras that return no data. */
	protected Uri photoUri;
	protected PopupWindow pw;

	protected void showPhotoDialog(View view) {
		dismissPhoto();
		View choose = View.inflate(this, R.layout.main_person_choose, null);
		WindowManager wm = getWindowManager();
		pw = new PopupWindow(choose, wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pw.setOutsideTouchable(true);
		pw.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		choose.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCamera(SELECT_PHONE_PATH);
			}
		});
		choose.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPhoto();
			}
		});
		choose.findViewById(R.id.tv_Cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPhoto();
			}
		});
	}

	protected void startCamera(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		Img_name = getNowTime() + ".png";
		photoUri = Uri.fromFile(new File(dir, Img_name));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	protected void startPhoto() {
		Img_name = getNowTime() + ".png";
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_GALLERY);
	}

	/** Square crop of size x size pixels. */
	protected void startPhotoZoom(Uri uri, int size) {
		Intent intent = cropIntent(uri);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		startActivityForResult(intent, REQUEST_CUT);
	}

	/** Free crop, the picture keeps its own proportions. */
	protected void startPhotoZoom(Uri uri) {
		startActivityForResult(cropIntent(uri), REQUEST_CUT);
	}

	private Intent cropIntent(Uri uri) {
		File dir = new File(SELECT_PHONE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SELECT_PHONE_PATH, Img_name)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	protected void dismissPhoto() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}

	protected String getNowTime() {
		return new SimpleDateFormat("MMddHHmmssSS").format(new Date(System.currentTimeMillis()));
	}
}
