/*
 * Mutable, serializable pair of username and password Strings; the password is not transient, so
 * it is written out whenever the object is serialized.
 */
package com.rallavel.bean;

import java.io.Serializable;

public class HuanXinBean implements Serializable {

	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
