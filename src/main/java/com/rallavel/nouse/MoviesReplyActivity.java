/*
 * Shows a reply list inside a view flipper, backed by the shared Data.movieList. One back button
 * closes the activity. The other makes the movie title visible and flips to the next child with a
 * push-right animation.
 */
package com.rallavel.nouse;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.rallavel.dating.R;
import com.rallavel.utils.Data;

import java.util.ArrayList;
import java.util.HashMap;

public class MoviesReplyActivity extends Activity implements View.OnClickListener{

	
	private View view;
	private ViewAnimator vfMoviesReply;
	private LinearLayout layoutReplyList ;
	private LinearLayout layoutReply;
	private ListView listViewReply;
	private ReplyAdapter replyAdapter;
	ArrayList<HashMap<String, Object>> listReply;
	private Button btnBackRe;
	private Button btnBackMoviesReply;
	private boolean showFlag;
	private ImageView zan;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movies_reply);

		initView();
	}
	 
	
	public void initView(){

		
		vfMoviesReply = (ViewFlipper) findViewById(R.id.viewFlipperMoviesReply);
	
		layoutReplyList = (LinearLayout) findViewById(R.id.layoutReplyList);
		layoutReply = (LinearLayout) findViewById(R.id.layoutReply);
		listViewReply = (ListView) findViewById(R.id.listViewReply);

		// This is the same list object as Data.movieList, not a copy, so changes elsewhere show up
		// here once the adapter is notified.
		listReply = Data.movieList;
	    replyAdapter = new ReplyAdapter(this, listReply);
		listViewReply.setAdapter(replyAdapter);
	
		btnBackRe = (Button) findViewById(R.id.btnBackRe);
		btnBackRe.setOnClickListener(this);
		
		btnBackMoviesReply = (Button) findViewById(R.id.btnBackMoviesReply);
		btnBackMoviesReply.setOnClickListener(this);

	}
	 @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackRe:
			finish();
			
			break;
			
         case R.id.btnBackMoviesReply:  
        	findViewById(R.id.moviestitle).setVisibility(View.VISIBLE);
        	vfMoviesReply.setInAnimation(MoviesReplyActivity.this, R.anim.push_right_in);
         	// showNext moves to the next child and wraps to the first after the last, so repeated
         	// taps cycle through the children.
         	vfMoviesReply.showNext();
			break;
		
		}
	}

	

}
