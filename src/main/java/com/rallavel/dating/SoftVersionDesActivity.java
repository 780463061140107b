/*
 * Static description screen: it shows the activity_soft_des layout and closes itself when
 * btnBackHelp is clicked.
 */
package com.rallavel.dating;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class SoftVersionDesActivity extends Activity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soft_des);
		findViewById(R.id.btnBackHelp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
