/*
 * Mutable holder for one reply's id, text, creation time and author.
 */
package com.rallavel.bean;

public class DatingShowPingLunBean {

	private int id;
	private String content;
	/**
	 * Creation time is kept as text and never parsed by this class.
	 */
	private String created;
	private UserInfoBean user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public UserInfoBean getUser() {
		return user;
	}

	public void setUser(UserInfoBean user) {
		this.user = user;
	}

}
