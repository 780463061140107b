/*
 * Contract for contact events: MmsContactManager passes each contact event from the chat SDK to
 * every registered implementation by calling the matching method here.
 */
package com.rallavel.framework.contact;

import java.util.List;

public interface ContactListener {
	/**
	 * 增加联系人 ,只更新数据, 不负责刷新界面
	 */
	public void onAddContact(List<String> username);		
	/**
	 * 联系人发过来请求,弹出窗口
	 */
	public void onInvitedContact(String username, String reason);		
	/**
	 * 联系人拒绝了您的请求
	 */
	public void onRefusedContact(String username);	
	/**
	 * 联系人同意了你加他的请求
	 */
	public void onAgreeContact(String username);	
	/**
	 * 被删除时回调此方法
	 */
	public void onDelContact(List<String> username);
}
