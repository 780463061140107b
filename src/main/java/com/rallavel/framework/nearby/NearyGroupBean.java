/*
 * Plain data object for one nearby group, read and written only through its getters and setters;
 * NearyGroupMemberBean extends it with chat-group member counts and its member list.
 */
package com.rallavel.framework.nearby;

import java.io.Serializable;

/**
 * One group of the nearby groups reply, filled by Gson (field names are the JSON keys).
 */
public class NearyGroupBean implements Serializable {

	/**
	 * id, owner_id and user_limit are ints, so a key missing from the JSON leaves them at 0 rather
	 * than null.
	 */
	private int id;
	private String name;
	private String description;
	private String icon;
	private String city;
	private String district;
	private String huanxin;
	private int owner_id;
	private int user_limit;
	/**
	 * created and distance are kept as the text received; nothing here parses a date or a unit
	 * from them.
	 */
	private String created;
	private String distance;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getHuanxin() {
		return huanxin;
	}

	public void setHuanxin(String huanxin) {
		this.huanxin = huanxin;
	}

	public int getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(int owner_id) {
		this.owner_id = owner_id;
	}

	public int getUser_limit() {
		return user_limit;
	}

	public void setUser_limit(int user_limit) {
		this.user_limit = user_limit;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getDistance() {
		return distance;
	}

	/**
	 * Stored as given, with no check or conversion, like every other setter here.
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

}
