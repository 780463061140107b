// Stand-in for the QR capture library's scan screen: instead of the camera it decodes the QR code in the image file named by the intent extra "image_path".
package com.zxing.qrcode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Start it with the extra "image_path" (EXTRA_IMAGE_PATH): the absolute path of an image file.
 * The QR code found in it is shown and handed to saoadd(text, handler, this). The hook answers on
 * the handler: what=0 (the scanned account was not found) shows a message, what=1 (the user
 * cancelled) closes the screen.
 */
public class CaptureActivity extends Activity {

	public static final String EXTRA_IMAGE_PATH = "image_path";

	private TextView mStatusView;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mStatusView.setText("未找到该用户");
				break;
			case 1:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStatusView = new TextView(this);
		mStatusView.setPadding(32, 32, 32, 32);
		setContentView(mStatusView);

		String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
		String result = path == null ? null : decode(path);
		if (result == null) {
			mStatusView.setText("未识别到二维码");
			return;
		}
		mStatusView.setText(result);
		saoadd(result, mHandler, this);
	}

	/** Called with the scanned text; by default it opens ResultActivity with it. */
	public void saoadd(String result, Handler handler, Context context) {
		Intent intent = new Intent(context, ResultActivity.class);
		intent.putExtra(ResultActivity.EXTRA_RESULT, result);
		startActivity(intent);
	}

	/** The text of the QR code in the image file, or null when the file holds none. */
	private static String decode(String path) {
		// decodeStream, not decodeFile: under native graphics decodeFile needs java.io opened to reflection
		Bitmap bitmap;
		try (InputStream in = new FileInputStream(path)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			return new MultiFormatReader().decode(image, hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
