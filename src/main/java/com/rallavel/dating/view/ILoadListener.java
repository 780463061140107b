package com.rallavel.dating.view;

/**
 * Called by ReFlashListView when a scroll stops at the last row.
 */
public interface ILoadListener {
	public void onLoad();
}
