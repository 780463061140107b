/*
 * Shows a dialog-style screen whose radio group gets three day choices, each labelled with a day
 * word and that day's month/day date, starting from the current date. Pressing the confirm button
 * closes the screen.
 */
package com.rallavel.dating.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallavel.dating.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SendInvitationDialogActivity extends Activity {
	private RadioGroup layoutDateContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_send_dialog);

		layoutDateContainer = (RadioGroup) findViewById(R.id.layoutDateContainer);
		// "M/d" has no zero padding, so March 5 prints as "3/5".
		SimpleDateFormat dateFormat = new SimpleDateFormat("M/d");
		String[] days = { "今天", "明天", "后天" };
		RadioButton rb;
		Date now = new Date();
		int length = days.length;
		for (int i = 0; i < length; i++) {
			rb = new RadioButton(this);
			// The label is built from the current value of now before it is advanced below, so the
			// first button shows today's date.
			rb.setText(days[i] + "(" + dateFormat.format(now) + ")");
			rb.setButtonDrawable(R.drawable.radio_btn);
			rb.setBackgroundResource(R.drawable.radio_btn_bg_m);
			rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			layoutDateContainer.addView(rb);
			
			// Moves the shared Date forward by 86,400,000 ms (one day) for the next button;
			// starting on 3/5 the labels read 3/5, 3/6 and 3/7.
			now.setTime(now.getTime() + 24 * 60 * 60 *1000);
		}

		findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}
