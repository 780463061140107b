/*
 * Holds one article's author, which ArticlesBean refers to and prints.
 */
package com.rallavel.writers;

/**
 * Author of an article, as the server's "author" object: {id, icon, nickname}.
 */
public class AuthorBean {
	private String id;
	private String icon;
	private String nickname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public String toString() {
		// ArticlesBean's toString uses this, so an article log shows the author's id, nickname and
		// icon.
		return "Author [id=" + id + ", nickname=" + nickname + ", icon=" + icon + "]";
	}
}
