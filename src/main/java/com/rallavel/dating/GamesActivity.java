/*
 * Games screen whose shown code inflates its layout, finds the games-list container and closes the
 * activity when the back button is pressed.
 */
package com.rallavel.dating;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.rallavel.dating.adapter.GamesAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class GamesActivity extends Activity implements View.OnClickListener {

	private LinearLayout layoutGamesList;
	private LinearLayout layoutGames;

	private ViewFlipper vfGames; // 游戏详情页面的滑动图片
	private ListView listViewGames; // 游戏列表listView

	private GamesAdapter gamesAdapter; // 游戏列表listView的适配器
	ArrayList<HashMap<String, Object>> listGames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_games);
		initView();
	}

	public void initView() {
		layoutGamesList = (LinearLayout) findViewById(R.id.layoutGamesList);

		// 监听点击
		findViewById(R.id.btnBackGamesList).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button is the only id handled here; clicks on any other view fall through to
		// default and do nothing.
		case R.id.btnBackGamesList:
			finish();
			break;

		default:
			break;
		}
	}

	public void showGamesDetail(View view) {

	}
}
