/*
 * Mutable holder for one comment's id, author, creation time and text.
 */
package com.rallavel.bean;

public class EntertainmentCommentsBean {

	private int id;
	private UserInfoBean user;
	/**
	 * Creation time is kept as text and never parsed by this class.
	 */
	private String created;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UserInfoBean getUser() {
		return user;
	}

	public void setUser(UserInfoBean user) {
		this.user = user;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
