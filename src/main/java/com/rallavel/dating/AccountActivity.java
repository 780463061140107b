package com.rallavel.dating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallavel.bean.UserInfoBean;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;

/**
 * 账号: the logged-in user's phone number and 影号, and the way to change the password.
 * The back button calls onLeftBack (android:onClick in the layout).
 */
public class AccountActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		UserInfoBean user = App.getInstance().getUser_2();
		((TextView) findViewById(R.id.phone)).setText(user.getPhone_number());
		((TextView) findViewById(R.id.tx_wdyh)).setText(user.getUid());
		findViewById(R.id.layoutset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AccountActivity.this, ModifyPassWordActivity.class));
			}
		});
	}
}
