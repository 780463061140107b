/*
 * Data holder for one invitation as read back: movie title, times, meeting point, age and gender
 * limits, invitee count, payer, memo, id and an InviteesBean list. Fields start as null and pass
 * through their accessors unchanged. The exception is memo, whose getter fills in a fixed default
 * phrase when the memo is empty.
 */
package com.rallavel.bean;

import java.util.ArrayList;

public class InvitationnBean {

	private String invitee_min_age;
	private String movie_title;
	private String invitee_count;
	private String invitee_max_age;
	private String payer;
	private String dating_time;

	public String getInvitee_min_age() {
		return invitee_min_age;
	}

	public void setInvitee_min_age(String invitee_min_age) {
		this.invitee_min_age = invitee_min_age;
	}

	public String getMovie_title() {
		return movie_title;
	}

	public void setMovie_title(String movie_title) {
		this.movie_title = movie_title;
	}

	public String getInvitee_count() {
		return invitee_count;
	}

	public void setInvitee_count(String invitee_count) {
		this.invitee_count = invitee_count;
	}

	public String getInvitee_max_age() {
		return invitee_max_age;
	}

	public void setInvitee_max_age(String invitee_max_age) {
		this.invitee_max_age = invitee_max_age;
	}

	public String getPayer() {
		return payer;
	}

	public void setPayer(String payer) {
		this.payer = payer;
	}

	public String getDating_time() {
		return dating_time;
	}

	public void setDating_time(String dating_time) {
		this.dating_time = dating_time;
	}

	public String getMeeting_point() {
		return meeting_point;
	}

	public void setMeeting_point(String meeting_point) {
		this.meeting_point = meeting_point;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEnding_time() {
		return ending_time;
	}

	public void setEnding_time(String ending_time) {
		this.ending_time = ending_time;
	}

	public ArrayList<InviteesBean> getInvitees() {
		return invitees;
	}

	public void setInvitees(ArrayList<InviteesBean> invitees) {
		this.invitees = invitees;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String meeting_point;
	private String title;
	private String ending_time;
	/**
	 * Unlike the other fields, this list has package access, so classes in com.rallavel.bean can
	 * read or replace it without going through the setter.
	 */
	ArrayList<InviteesBean> invitees;
	private String id;
	private String invitee_gender_limit;
	private String memo;

	/**
	 * A null or empty memo is replaced by the default phrase, which is written back into the
	 * field. After the first call getMemo never returns null or "", unless setMemo clears the
	 * field again.
	 */
	public String getMemo() {

		if (memo == null || memo.equals(""))
			memo = "念念不忘,必有回响";
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getInvitee_gender_limit() {
		return invitee_gender_limit;
	}

	public void setInvitee_gender_limit(String invitee_gender_limit) {
		this.invitee_gender_limit = invitee_gender_limit;
	}

}
