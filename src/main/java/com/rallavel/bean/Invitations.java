/*
 * Data holder for one invitation between an inviter and an invitee: a status, each party's id,
 * name, icon, age and gender, the movie title, the invitation id and a datetime. All values are
 * strings with non-null presets, so a new instance returns those presets rather than null. Getters
 * and setters pass values through unchanged.
 */
package com.rallavel.bean;

public class Invitations {

	/**
	 * A string preset to "0". This class gives no meaning to its values and does no parsing.
	 */
	private String status = "0";

	private String inviter_icon = "";
	private String invitee_gender = "0";
	private String inviter_name = "邀请啊啊 ";
	private String invitee_name = "被邀请";
	/**
	 * Ids, ages and genders are strings too, so presets such as invitee_id "3" or invitee_age
	 * "100" stay until a setter runs. Numeric checks must parse them.
	 */
	private String invitee_id = "3";
	private String inviter_id = "5";
	private String invitee_icon = "";
	private String invitee_age = "100";
	private String inviter_gender = "-1";
	private String movie_title = "小王子";
	private String invitation_id = "3";
	private String inviter_age = "1";
	/**
	 * Unlike most fields, datetime starts empty, so display code must handle "" before a setter
	 * runs.
	 */
	private String datetime = "";

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public String getMovie_title() {
		return movie_title;
	}

	public void setMovie_title(String movie_title) {
		this.movie_title = movie_title;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getInvitee_name() {
		return invitee_name;
	}

	public void setInvitee_name(String invitee_name) {
		this.invitee_name = invitee_name;
	}

	public String getInvitee_id() {
		return invitee_id;
	}

	public void setInvitee_id(String invitee_id) {
		this.invitee_id = invitee_id;
	}

	public String getInviter_id() {
		return inviter_id;
	}

	public void setInviter_id(String inviter_id) {
		this.inviter_id = inviter_id;
	}

	public String getInvitee_icon() {
		return invitee_icon;
	}

	public void setInvitee_icon(String invitee_icon) {
		this.invitee_icon = invitee_icon;
	}

	public String getInvitee_age() {
		return invitee_age;
	}

	public void setInvitee_age(String invitee_age) {
		this.invitee_age = invitee_age;
	}

	public String getInviter_gender() {
		return inviter_gender;
	}

	public void setInviter_gender(String inviter_gender) {
		this.inviter_gender = inviter_gender;
	}

	public String getInviter_icon() {
		return inviter_icon;
	}

	public void setInviter_icon(String inviter_icon) {
		this.inviter_icon = inviter_icon;
	}

	public String getInvitee_gender() {
		return invitee_gender;
	}

	public void setInvitee_gender(String invitee_gender) {
		this.invitee_gender = invitee_gender;
	}

	public String getInviter_name() {
		return inviter_name;
	}

	public void setInviter_name(String inviter_name) {
		this.inviter_name = inviter_name;
	}

	public String getInvitation_id() {
		return invitation_id;
	}

	public void setInvitation_id(String invitation_id) {
		this.invitation_id = invitation_id;
	}

	public String getInviter_age() {
		return inviter_age;
	}

	public void setInviter_age(String inviter_age) {
		this.inviter_age = inviter_age;
	}

}
