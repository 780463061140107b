package com.rallavel.framework.starbar;

import java.util.List;

/**
 * Gson root of the star bar list reply: {code, data:[...]}.
 */
public class StarResult {

	private List<StarServiceBean> data;

	public List<StarServiceBean> getData() {
		return data;
	}

	public void setData(List<StarServiceBean> data) {
		this.data = data;
	}

}
