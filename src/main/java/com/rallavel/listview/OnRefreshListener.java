package com.rallavel.listview;

/**
 * 绑定监听事件，用于刷新和加载更多
 *
 */
public interface OnRefreshListener {
	// 下拉刷新...
	public void OnDownPullRefresh();

	// 加载更多...
	public void OnLoadingMore();

}
