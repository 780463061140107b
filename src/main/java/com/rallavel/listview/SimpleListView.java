package com.rallavel.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that takes the height of all its rows, for use inside a ScrollView. No header rows.
 */
public class SimpleListView extends ListView {

	public SimpleListView(Context context) {
		super(context);
	}

	public SimpleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
