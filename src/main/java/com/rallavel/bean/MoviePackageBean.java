/*
 * Describes one movie invitation: text fields, invitee limits, a payer code and a list of
 * AcceptorsBean. Several getters build display text from stored codes instead of returning the
 * field: an age range from the minimum and maximum, payer text, gender text, and a full time made
 * by putting the current year before raw_dating_time. The no-argument constructor keeps every
 * initializer. The six-argument constructor overrides six fields and leaves the rest at their
 * initial values.
 */
package com.rallavel.bean;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MoviePackageBean implements Serializable{
	private String ending_time;
	/**
	 * The initializers act as form defaults: one invitee, no age bounds ("0" and "0"), gender
	 * limit "-1" and payer "0", which the display getters below turn into "不限" (no limit) and
	 * "AA".
	 */
	private String invitee_count="1";
	private String memo="年年不忘，必有回响";
	private String dating_time;
	private String movie_title="";
	private String meeting_point="";
	private String id;
	private String status;
	private String raw_dating_time;
	private String invitee_min_age="0";
	private String invitee_max_age="0";
	private String invitee_gender_limit="-1";
	private String invitee_age_limit="0";
	private String payer="0";

	public String getMeeting_point() {
		return meeting_point;
	}

	public String getRaw_dating_time() {  
		// The year is read from the clock on every call, so the result changes when the calendar
		// year changes.
		Date currDate = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strCurrDate = df.format(currDate).substring(0, 5); // 当前年份 "yyyy-"
		// A null field yields "" and is not written back; otherwise a stored month-and-time value
		// gets the four-digit year and a hyphen in front.
		return raw_dating_time==null?"":strCurrDate +raw_dating_time;
	}

	public void setRaw_dating_time(String raw_dating_time) {
		this.raw_dating_time = raw_dating_time;
	}

	public void setMeeting_point(String meeting_point) {
		this.meeting_point = meeting_point;
	}
	
	public String getInvitee_age_limit() {
		// Only when both bounds are exactly "0" does this return "不限"; min "18" and max "30" gives
		// "18-30", and min "0" with max "30" gives "0-30". A null bound throws
		// NullPointerException.
		return invitee_min_age.equals("0")&&invitee_max_age.equals("0")?"不限":invitee_min_age+"-"+invitee_max_age;
	}
	public String getInvitee_age_limitString() {
		return invitee_min_age.equals("0")&&invitee_max_age.equals("0")?"不限":invitee_min_age+"-"+invitee_max_age;
	}
	
	public String getPayerString() {
		return payer.equals("1")?"我买单":(payer.equals("2")?"你买单":"AA");
	}

	public String getPayer() {
		return payer;
	}
	public void setPayer(String payer) {
		this.payer = payer;
	}	
	public String getEnding_time() {
		return ending_time;
	}

	public void setEnding_time(String ending_time) {
		this.ending_time = ending_time;
	}
	

	public String getInvitee_min_age() {
		return invitee_min_age;
	}

	public void setInvitee_min_age(String invitee_min_age) {
		this.invitee_min_age = invitee_min_age;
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
	public String getInvitee_gender_limitString() {
		
		// "1" maps to "男" (male) and "0" to "女" (female); any other value, such as the default
		// "-1", maps to "不限".
		return invitee_gender_limit.equals("1")?"男":(invitee_gender_limit.equals("0")?"女":"不限");
	}

	public void setInvitee_gender_limit(String invitee_gender_limit) {
		this.invitee_gender_limit = invitee_gender_limit;
	}

	public ArrayList<AcceptorsBean> getAcceptors() {
		return acceptors;
	}

	public void setAcceptors(ArrayList<AcceptorsBean> acceptors) {
		this.acceptors = acceptors;
	}

	/**
	 * Starts as an empty list, so getAcceptors is non-null for the no-argument constructor; the
	 * six-argument constructor stores whatever list it receives, null included.
	 */
	private ArrayList<AcceptorsBean> acceptors = new ArrayList<AcceptorsBean>();

	public MoviePackageBean() {
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInvitee_count() {
		return invitee_count;
	}

	public void setInvitee_count(String invitee_count) {
		this.invitee_count = invitee_count;
	}

	public String getMemo() {
		// The null fallback is stored into the field; it applies only after a null was set,
		// because the initializer already supplies a non-null memo.
		if (memo == null) {
			memo = "念念不忘，必有回响";
		}
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getDating_time() {
		if (dating_time == null) {
			dating_time = "";
		}
		return dating_time;
	}

	public void setDating_time(String dating_time) {
		this.dating_time = dating_time;
	}

	public String getMovie_title() {
		
		if (movie_title == null) {
			movie_title = "";
		}
		return movie_title;
	}

	public void setMovie_title(String movie_title) {
		this.movie_title = movie_title;
	}
	/**
	 * Field initializers run before this body, so payer, the age and gender limits, meeting_point
	 * and the rest keep their defaults.
	 */
	public MoviePackageBean(String invitee_count, String memo,
			String dating_time, String movie_title, String id,
			ArrayList<AcceptorsBean> acceptors) {
		this.invitee_count = invitee_count;
		this.memo = memo;
		this.dating_time = dating_time;
		this.movie_title = movie_title;
		this.id = id;
		this.acceptors = acceptors;
	}
}
