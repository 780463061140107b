/*
 * Holder for one movie with its poster, length, title, type and the list of days it is scheduled.
 * It is not Serializable.
 */
package com.rallavel.bean;

import java.util.ArrayList;

public class SingleMovieBean {

	private String img;
	private String length;
	private String title;
	private String type;
	/**
	 * The setter keeps the caller's list and the getter returns that same list, so changes on
	 * either side are shared.
	 */
	private ArrayList<String> scheduleDay;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<String> getScheduleDay() {
		return scheduleDay;
	}

	public void setScheduleDay(ArrayList<String> scheduleDay) {
		this.scheduleDay = scheduleDay;
	}

}
