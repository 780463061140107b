package com.rallavel.dating.view;

/**
 * Called by ReFlashListView when a pull-down past the header is released.
 */
public interface IReflashListener {
	public void onReflash();
}
