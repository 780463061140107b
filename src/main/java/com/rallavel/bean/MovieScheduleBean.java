/*
 * Serializable holder for one showtime: start and end, language, version, hall, price and ticket
 * link, all as strings. BuyticketActivity receives it as the "ticket" extra and opens its ticket
 * link.
 */
package com.rallavel.bean;

import java.io.Serializable;

public class MovieScheduleBean implements Serializable {

	/**
	 * startAt and endAt are plain strings; no time parsing or ordering between them is checked
	 * here.
	 */
	private String startAt;
	private String endAt;
	private String language;
	private String versionDesc;
	private String hall;
	/**
	 * BuyticketActivity hands this value to WebView.loadUrl as it stands.
	 */
	private String ticketurl;
	private String price;

	public String getStartAt() {
		return startAt;
	}

	public void setStartAt(String startAt) {
		this.startAt = startAt;
	}

	public String getEndAt() {
		return endAt;
	}

	public void setEndAt(String endAt) {
		this.endAt = endAt;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public String getHall() {
		return hall;
	}

	public void setHall(String hall) {
		this.hall = hall;
	}

	public String getTicketurl() {
		return ticketurl;
	}

	public void setTicketurl(String ticketurl) {
		this.ticketurl = ticketurl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
