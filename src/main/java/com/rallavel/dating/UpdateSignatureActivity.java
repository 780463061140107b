package com.rallavel.dating;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallavel.framework.control.BaseActivity;

/**
 * Edits one text of the profile. Extras: "title", "mimecontent" (current text), "num" (max
 * length), "resultcode". Saving returns the text as extra "result" with result code "resultcode";
 * back returns no data, so the caller keeps its text.
 */
public class UpdateSignatureActivity extends BaseActivity implements View.OnClickListener {

	private EditText textBody;
	private int resultcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_signature);
		Intent it = getIntent();
		resultcode = it.getIntExtra("resultcode", RESULT_OK);
		int num = it.getIntExtra("num", 15);
		((TextView) findViewById(R.id.title)).setText(it.getStringExtra("title"));
		textBody = (EditText) findViewById(R.id.textBody);
		textBody.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num) });
		textBody.setHint("最多" + num + "个字");
		String content = it.getStringExtra("mimecontent");
		if (content != null) {
			textBody.setText(content);
			textBody.setSelection(textBody.getText().length());
		}
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.Tijiao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.Tijiao:
			Intent data = new Intent();
			data.putExtra("result", textBody.getText().toString().trim());
			setResult(resultcode, data);
			finish();
			break;
		}
	}
}
