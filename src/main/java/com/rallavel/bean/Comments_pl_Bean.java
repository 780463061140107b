/*
 * Mutable holder for one comment's id, author, text and creation time.
 */
package com.rallavel.bean;

public class Comments_pl_Bean {

	private int id;
	private UserInfoBean user;
	private String content;
	/**
	 * Creation time is kept as text and never parsed by this class.
	 */
	private String created;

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

}
