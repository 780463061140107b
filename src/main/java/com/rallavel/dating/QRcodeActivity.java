package com.rallavel.dating;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的二维码: the QR code holds the chat (huanxin) user name, which is what the scanner
 * (qrcode.CustomCaptureActivity) looks up and sends the friend request to. A String extra
 * CONTENT_KEY shows another code instead of the current user's.
 */
public class QRcodeActivity extends BaseActivity {

	public static final String CONTENT_KEY = "qrcode";
	private static final int SIZE = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		String content = getIntent().getStringExtra(CONTENT_KEY);
		if (content == null) {
			content = App.getInstance().getCurUser().getHuanxin().getUsername();
		}
		((ImageView) findViewById(R.id.image_erweima)).setImageBitmap(createQrcode(content, SIZE));
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * size x size black-on-white QR code of content, or null when it cannot be encoded.
	 */
	public static Bitmap createQrcode(String content, int size) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}
}
