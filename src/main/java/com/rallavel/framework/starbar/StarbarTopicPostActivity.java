/*
 * Shows a list of topics: the layout is inflated, the ListView is bound to a TopicAdapter over the
 * shared Data.cinemaList, and the back button closes the activity.
 */
package com.rallavel.framework.starbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rallavel.dating.R;
import com.rallavel.nouse.TopicAdapter;
import com.rallavel.utils.Data;

import java.util.ArrayList;
import java.util.HashMap;

public class StarbarTopicPostActivity extends Activity implements
		View.OnClickListener {

	private ArrayList<HashMap<String, Object>> listtopic;
	private TopicAdapter topicAdapter;
	private ListView listViewtopic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starbar_topic_post);
		initView();
	}

	public void initView() {
		listViewtopic = (ListView) this.findViewById(R.id.listViewtopic);
		// This holds the same list object as Data.cinemaList, not a copy, so the adapter reads
		// whatever that shared list contains.
		listtopic = Data.cinemaList;

		topicAdapter = new TopicAdapter(StarbarTopicPostActivity.this, listtopic);
		listViewtopic.setAdapter(topicAdapter);
		findViewById(R.id.btnBackTopic).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackTopic:
			finish();
			break;
		default:
			break;
		}
	}

}
