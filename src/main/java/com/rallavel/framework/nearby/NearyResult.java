package com.rallavel.framework.nearby;

import java.util.List;

/**
 * Gson root of the nearby groups reply: {code, data:[...]}.
 */
public class NearyResult {

	private List<NearyGroupBean> data;

	public List<NearyGroupBean> getData() {
		return data;
	}

	public void setData(List<NearyGroupBean> data) {
		this.data = data;
	}

}
