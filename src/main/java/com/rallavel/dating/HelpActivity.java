/*
 * One onClick handles three views by id: back finishes, and the two rows open FeedbackActivity and
 * SoftVersionDesActivity.
 */
package com.rallavel.dating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallavel.framework.control.BaseActivity;

/**
 * 帮助: feedback and version notes.
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViewById(R.id.btnBackHelp).setOnClickListener(this);
		findViewById(R.id.layoutHelp).setOnClickListener(this);
		// layoutHelp and layouthelp differ only in letter case, yet they are separate ids;
		// swapping them swaps which screen each row opens.
		findViewById(R.id.layouthelp).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other id matches no case and does nothing.
		switch (v.getId()) {
		case R.id.btnBackHelp:
			finish();
			break;
		case R.id.layoutHelp: // 意见反馈
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.layouthelp: // 版本说明
			startActivity(new Intent(this, SoftVersionDesActivity.class));
			break;
		}
	}
}
