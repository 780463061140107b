/*
 * Serializable record for one star bar in the server's list response, filled by Gson from JSON
 * keys that match its field names. StarbarActivity copies its fields into Starbean objects for
 * storage and detail screens. toString prints every field except description and is used in log
 * lines.
 */
package com.rallavel.framework.starbar;

import java.io.Serializable;

public class StarServiceBean  implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String description;
	private int user_count;//用户人数
	private int maxuser;//最大用户数
	private String name;//星吧名称
	/**
	 * Group id that pairs this entry with a stored Starbean and with the ids of bars already
	 * joined.
	 */
	private String bar_huanxin_id;
	private String icon;
	

	public void setUser_count(int user_count) {
		this.user_count = user_count;
	}
	public int getUser_count() {
		return user_count;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public void setMaxuser(int maxuser) {
		this.maxuser = maxuser;
	}
	public int getMaxuser() {
		return maxuser;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setBar_huanxin_id(String bar_huanxin_id) {
		this.bar_huanxin_id = bar_huanxin_id;
	}
	
	public String getBar_huanxin_id() {
		return bar_huanxin_id;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	@Override
	public String toString() {
		return "StarServiceBean [user_count=" + user_count + ", maxuser="
				+ maxuser + ", name=" + name + ", icon=" + icon
				+ ", bar_huanxin_id=" + bar_huanxin_id + "]";
	}
	
	
}
