/*
 * Callback that a list view calls when its footer should load more items.
 */
package com.rallavel.listview;

public interface LoadMoreListener {
	// 加载更多...
	public void LoadMore();
}
