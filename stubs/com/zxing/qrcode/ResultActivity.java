// Stand-in for the QR capture library's result screen: shows the scanned text given in the intent extra "result" and hands it to the app's hook.
package com.zxing.qrcode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Start it with the extra "result" (EXTRA_RESULT): the scanned text. It is shown and handed to
 * saoAdd(text, handler); the hook answers what=1 (done, obj = the server reply) or what=0
 * (failed), which the screen shows under the text.
 */
public class ResultActivity extends Activity {

	public static final String EXTRA_RESULT = "result";

	private TextView mStatusView;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mStatusView.setText(msg.what == 1 ? "添加成功" : "添加失败");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		TextView resultView = new TextView(this);
		mStatusView = new TextView(this);
		layout.addView(resultView);
		layout.addView(mStatusView);
		setContentView(layout);

		String result = getIntent().getStringExtra(EXTRA_RESULT);
		resultView.setText(result);
		saoAdd(result, mHandler);
	}

	/** Called with the scanned text; the app's subclass acts on it. */
	public void saoAdd(String result, Handler handler) {
	}
}
