package com.rallavel.dating.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the movie-package history screen; it behaves as ReFlashListView.
 */
public class ReFlashListViewMyhistory extends ReFlashListView {

	public ReFlashListViewMyhistory(Context context) {
		super(context);
	}

	public ReFlashListViewMyhistory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReFlashListViewMyhistory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
