/*
 * Holds one entry of the letter-sorted lists; it has no logic besides its accessors and a toString
 * for logging.
 */
package com.rallavel.sort.utils;

public class SortModel {

	private String name;
	private String hx_name;
	private String id;
	private String gender;
	/**
	 * The section letter that PinyinComparator reads: "@" sorts first, "#" last, and any other
	 * value compares as a string.
	 */
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHx_name() {
		return hx_name;
	}

	public void setHx_name(String hx_name) {
		this.hx_name = hx_name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	@Override
	public String toString() {
		return "SortModel [name=" + name + ", hx_name=" + hx_name + ", id=" + id
				+ ", gender=" + gender + ", sortLetters=" + sortLetters + "]";
	}

}
