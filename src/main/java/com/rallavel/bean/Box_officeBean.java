/*
 * Mutable holder of five text values with plain getters and setters.
 */
package com.rallavel.bean;

public class Box_officeBean {

	/**
	 * All five fields are Strings, numbers included, so any arithmetic or sorting needs parsing by
	 * the caller.
	 */
	private String realtime;
	private String percentage;
	private String name;
	private String dispay_days;
	private String total;

	public String getRealtime() {
		return realtime;
	}

	public void setRealtime(String realtime) {
		this.realtime = realtime;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDispay_days() {
		return dispay_days;
	}

	public void setDispay_days(String dispay_days) {
		this.dispay_days = dispay_days;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
