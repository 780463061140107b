/*
 * Holds one invitation being put together: movie, title, meeting point, times, age and gender
 * limits, invitee count, payer, memo, id, and a list of InviteesBean. Every field starts with a
 * non-null preset, so a new instance can be read or printed before any setter runs. The
 * constructor also seeds the list with two blank entries.
 */
package com.rallavel.bean;

import java.util.ArrayList;

public class InvitaPackageBean {

	/**
	 * Limits and counts are strings: ages start at "0", the gender limit at "-1" and the invitee
	 * count at "1", so callers must parse them.
	 */
	private String invitee_max_age = "0";
	private String memo = "";
	private String invitee_gender_limit = "-1";
	private String invitee_min_age = "0";

	private String id = "";
	private String movie_title = "";
	private ArrayList<InviteesBean> invitees = new ArrayList<InviteesBean>();
	private String meeting_point = "";
	/**
	 * Both times start as a fixed preset in year-month-day hour:minute form, not the current time,
	 * and keep it until a setter replaces them.
	 */
	private String ending_time = "2015-12-12 12:12";
	private String dating_time = "2015-12-12 12:12";
	private String invitee_count = "1";
	private String payer = "";
	private String title = "";

	/**
	 * Adds two blank InviteesBean entries, so getInvitees().size() is 2 right after construction,
	 * independent of invitee_count.
	 */
	public InvitaPackageBean() {
		invitees.add(new InviteesBean());
		invitees.add(new InviteesBean());
	};

	public void setMovie_title(String movie_title) {
		this.movie_title = movie_title;
	}

	public String getMovie_title() {
		return movie_title;
	}

	public String getInvitee_max_age() {
		return invitee_max_age;
	}

	public void setInvitee_max_age(String invitee_max_age) {
		this.invitee_max_age = invitee_max_age;
	}

	public String getInvitee_gender_limit() {
		return invitee_gender_limit;
	}

	public void setInvitee_gender_limit(String invitee_gender_limit) {
		this.invitee_gender_limit = invitee_gender_limit;
	}

	public String getInvitee_min_age() {
		return invitee_min_age;
	}

	public void setInvitee_min_age(String invitee_min_age) {
		this.invitee_min_age = invitee_min_age;
	}

	public String getMeeting_point() {
		return meeting_point;
	}

	public void setMeeting_point(String meeting_point) {
		this.meeting_point = meeting_point;
	}

	public String getEnding_time() {
		return ending_time;
	}

	public void setEnding_time(String ending_time) {
		this.ending_time = ending_time;
	}

	public String getDating_time() {
		return dating_time;
	}

	public void setDating_time(String dating_time) {
		this.dating_time = dating_time;
	}

	public String getInvitee_count() {
		return invitee_count;
	}

	public void setInvitee_count(String invitee_count) {
		this.invitee_count = invitee_count;
	}

	public String getPayer() {
		return payer;
	}

	public void setPayer(String payer) {
		this.payer = payer;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMemo() {
		return memo;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Stores the caller's list itself in place of the seeded one, and passing null makes
	 * getInvitees return null.
	 */
	public void setInvitees(ArrayList<InviteesBean> invitees) {
		this.invitees = invitees;
	}

	public ArrayList<InviteesBean> getInvitees() {
		return invitees;
	}

	/**
	 * Omits memo, id, payer, the age and gender limits and invitee_count. Invitees are printed
	 * through each element's own toString.
	 */
	@Override
	public String toString() {
		return "InvitaPackageBean [invitee_max_age=" + invitee_max_age + ", movie_title=" + movie_title + ", invitees=" + invitees + ", meeting_point=" + meeting_point + ", ending_time=" + ending_time + ", dating_time=" + dating_time + ", title="
				+ title + "]";
	}

}
