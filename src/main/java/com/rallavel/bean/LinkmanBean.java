/*
 * Pairs a number with a hx_username string; toString prints both, and a null field appears as the
 * text "null".
 */
package com.rallavel.bean;

public class LinkmanBean {

	private String number;
	private String hx_username;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getHx_username() {
		return hx_username;
	}

	public void setHx_username(String hx_username) {
		this.hx_username = hx_username;
	}

	@Override
	public String toString() {
		return "LinkmanBean [number=" + number + ", hx_username=" + hx_username
				+ "]";
	}

}
