/*
 * Comment entry screen for a dating show. The show id comes from the "datingShowId" extra, and
 * btnDone calls submit. submit rejects empty text with a toast. Otherwise it builds a JSON body
 * holding the comment and an empty photo_md5, sends it with HttpHelper to the datingShowDetail
 * string plus the id plus "/comment", and finishes at once. The callback only logs the reply, so
 * the screen neither waits for nor reports the server result.
 */
package com.rallavel.dating.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.StringUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpHelper;

import org.json.JSONException;
import org.json.JSONStringer;

public class AddCommentActivity extends Activity implements View.OnClickListener {

	protected static final String TAG = "AddCommentActivity";
	private String datingShowId;
	private TextView commentBody;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
		// A missing extra leaves null here, and the URL concatenation then writes it as the text
		// null.
		datingShowId = getIntent().getStringExtra("datingShowId");
	}

	private void initView() {
		setContentView(R.layout.activity_add_comment);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnDone).setOnClickListener(this);
		commentBody = (TextView)findViewById(R.id.commentBody);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btnBack:
			finish();
			break;
			
		case R.id.btnDone:
			submit();
			break;
			
		}
	}

	/**
	 * 提交回复内容
	 */
	private void submit() {
		// 从各个控件中获取评论的内容
		//判断
		if(StringUtils.isEmpty(commentBody.getText().toString())){
			ToastUtils.getInstance().showToast("评论内容尚未填写");
			return;
		}else{
			HttpHelper helper = new HttpHelper();
			helper.setCallback(new HttpCallback() {

				@Override
				public void handleData(String s) {
					Logdeal.E(TAG,"AddCommentActivity.submit()::handleData---添加评论后获取的返回数据-"+ s);
					
				}
			});
			JSONStringer jsonStringer = new JSONStringer();
			try {
				jsonStringer
				.object()
				.key("comment").value(commentBody.getText().toString())
				.key("photo_md5").value("")
				.endObject();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With datingShowId "42", the URL is the datingShowDetail string followed by
			// "42/comment".
			String url = getResources().getString(R.string.datingShowDetail) + datingShowId+"/comment";
			helper.execute(url,jsonStringer.toString());
			// The activity closes right after the request is handed off, not after the callback
			// runs.
			finish();
		}
	}
}
