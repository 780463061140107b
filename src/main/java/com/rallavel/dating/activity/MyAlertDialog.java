package com.rallavel.dating.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallavel.dating.R;

/**
 * Dialog-themed confirm screen. Extras: "msg" (text), "cancel" (true shows the cancel button),
 * "titleIsCancel" (true hides the title). Confirm returns RESULT_OK; cancel and back return
 * RESULT_CANCELED.
 */
public class MyAlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("msg"));
		if (getIntent().getBooleanExtra("titleIsCancel", false)) {
			findViewById(R.id.title).setVisibility(View.GONE);
		}
		if (getIntent().getBooleanExtra("cancel", false)) {
			findViewById(R.id.tv_Cancle).setVisibility(View.VISIBLE);
		}
	}

	public void ok(View view) {
		setResult(RESULT_OK);
		finish();
	}

	public void cancel(View view) {
		finish();
	}
}
