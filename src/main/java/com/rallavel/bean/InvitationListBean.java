/*
 * Wraps a list of InvitationBean entries in one data field, which stays null until setData is
 * called.
 */
package com.rallavel.bean;

import java.util.ArrayList;

public class InvitationListBean {

	private ArrayList<InvitationBean> data;

	public ArrayList<InvitationBean> getData() {
		return data;
	}

	public void setData(ArrayList<InvitationBean> data) {
		this.data = data;
	}

}
