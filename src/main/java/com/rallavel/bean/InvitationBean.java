/*
 * Holds one invitation-list entry as string fields plus one nested InvitaPackageBean. Each getter
 * returns exactly what its setter stored, with no checks or defaults, so unset fields read null.
 * InvitationListBean carries a list of these.
 */
package com.rallavel.bean;

public class InvitationBean {

	private String id;
	private String icon;
	private String nickname;
	private String age;
	/**
	 * age and distance are text, not numbers. Nothing here parses or checks them, so code that
	 * needs a number must convert and handle bad text itself.
	 */
	private String distance;
	private String refresh_time;
	private String gender;
	private String mood;
	private String status;
	/**
	 * The only non-string field. The setter keeps the reference it is given, so later changes to
	 * that object show through getInvitation.
	 */
	private InvitaPackageBean invitation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getRefresh_time() {
		return refresh_time;
	}

	public void setRefresh_time(String refresh_time) {
		this.refresh_time = refresh_time;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public InvitaPackageBean getInvitation() {
		return invitation;
	}

	public void setInvitation(InvitaPackageBean invitation) {
		this.invitation = invitation;
	}

}
