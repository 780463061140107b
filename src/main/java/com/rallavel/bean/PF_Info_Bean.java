/*
 * Holds a description, a grail string, a time string and a list of Box_officeBean under
 * dy_piaofang. Nothing is initialized, so each getter returns null until set. The list is stored
 * and returned without copying.
 */
package com.rallavel.bean;

import java.util.List;

public class PF_Info_Bean {

	private String description;
	private String grail;
	private List<Box_officeBean> dy_piaofang;
	private String time;
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getGrail() {
		return grail;
	}
	public void setGrail(String grail) {
		this.grail = grail;
	}
	public List<Box_officeBean> getDy_piaofang() {
		return dy_piaofang;
	}
	public void setDy_piaofang(List<Box_officeBean> dy_piaofang) {
		this.dy_piaofang = dy_piaofang;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
}
