/*
 * Holds the user found for a phone contact. AddFriendActivity fills it from the first entry of the
 * server's "isv" array and decides the row's label and button from it.
 */
package com.rallavel.bean;

public class NewFriend_Bean {

	private String nickname;
	private String id;
	private String icon;
	private String hx_name;
	/**
	 * AddFriendActivity treats 1 as already a friend and every other value as not. Because it
	 * reads the value with optInt, a missing value becomes 0.
	 */
	private int is_friend;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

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

	public String getHx_name() {
		return hx_name;
	}

	public void setHx_name(String hx_name) {
		this.hx_name = hx_name;
	}

	public int getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}

}
