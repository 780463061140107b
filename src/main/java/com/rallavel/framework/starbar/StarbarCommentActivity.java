/*
 * Shows a list of comment rows from the static Data.cinemaList through StarbarCommentAdapter, with
 * a back button that closes the screen.
 */
package com.rallavel.framework.starbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.rallavel.dating.R;
import com.rallavel.dating.adapter.StarbarCommentAdapter;
import com.rallavel.utils.Data;

import java.util.ArrayList;
import java.util.HashMap;

public class StarbarCommentActivity extends Activity implements View.OnClickListener{
	
	private Button btnBackStarbarComment=null;
	private ListView listViewStarbarComment=null;
	private ArrayList<HashMap<String,Object>> listStarbarComment=null;
	private StarbarCommentAdapter starbarCommentAdapter=null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starbar_comment);
		initView();
	}
	
	private void initView(){
		btnBackStarbarComment=(Button)findViewById(R.id.btnBackStarbarComment);
		btnBackStarbarComment.setOnClickListener(this);
		
		listViewStarbarComment=(ListView)findViewById(R.id.listViewStarbarComment);
		// The field refers to the same list object as Data.cinemaList, so anything that changes
		// that list changes these rows as well.
		listStarbarComment=Data.cinemaList;
		starbarCommentAdapter=new StarbarCommentAdapter(this, listStarbarComment);
		listViewStarbarComment.setAdapter(starbarCommentAdapter);
	}

	/**
	 * Only the back button id is handled; clicks from other views do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackStarbarComment:
			finish();
			break;

		default:
			break;
		}
		
	}

}
