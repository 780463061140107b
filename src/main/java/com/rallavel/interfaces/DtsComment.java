/*
 * Callbacks for deleting an entry and commenting on a group/child position.
 */
package com.rallavel.interfaces;

public interface DtsComment {
	/** 动画界面删除回调 */
	public void refdelete(int position);

	/** 动画界面评论 */
	public void refComment(int groupPosition, int childPosition);

}
