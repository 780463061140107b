/*
 * Serializable profile of one user whose getters return exactly what the setters stored, null
 * included. Unlike InviteesBean, no getter substitutes placeholder text, so display code must
 * handle empty or null values itself. Every string field starts as an empty string, huanxin starts
 * as a fresh HuanXinBean and is_friend starts at 0. Reads and writes are independent; no method
 * depends on another having been called first.
 */
package com.rallavel.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

	/**
	 * Empty-string initializers mean a bean whose setters never ran returns "" rather than null,
	 * but a setter given null stores null.
	 */
	private String phone_number = "";
	private String spy_id = "";
	private String uid = "";
	private String favorite_movie = "";
	private String hometown = "";
	private String star_sign = "";
	/**
	 * Replaced as a whole by setHuanxin; getHuanxin returns the same object, so edits to it change
	 * this bean's copy.
	 */
	private HuanXinBean huanxin = new HuanXinBean();
	private String micromsg = "";
	private String id = "";
	private String album = "";
	private String mood = "";
	private String hobby = "";
	private String email = "";
	private String username = "";
	/**
	 * fans_count and concerned_count are kept as strings, so callers must parse them before any
	 * arithmetic and handle "" from an unfilled bean.
	 */
	private String fans_count = "";
	private String concerned_count = "";
	private String haunt = "";
	private String real_id = "";
	private String address = "";
	private String nickname = "";
	private String icon = "";
	private String qq = "";
	private String level_dsp = "";
	private String level = "";
	private String career = "";
	private String gender = "";
	private String age = "";
	private String created = "";
	private String birthday = "";
	/**
	 * is_friend is the only primitive field; being an int it cannot be null and reads 0 until
	 * setIs_friend runs.
	 */
	private int is_friend;

	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}
	public int getIs_friend() {
		return is_friend;
	}

	/**
	 * uid and id are separate fields with their own setters; setting one leaves the other
	 * unchanged.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHuanxin(HuanXinBean huanxin) {
		this.huanxin = huanxin;
	}

	public HuanXinBean getHuanxin() {
		return huanxin;
	}

	public void setMicromsg(String micromsg) {
		this.micromsg = micromsg;
	}

	public String getMicromsg() {
		return micromsg;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAlbum() {
		return album;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getMood() {
		return mood;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getHobby() {
		return hobby;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getSpy_id() {
		return spy_id;
	}

	public void setSpy_id(String spy_id) {
		this.spy_id = spy_id;
	}

	public String getFavorite_movie() {
		return favorite_movie;
	}

	public void setFavorite_movie(String favorite_movie) {
		this.favorite_movie = favorite_movie;
	}

	public String getStar_sign() {
		return star_sign;
	}

	public void setStar_sign(String star_sign) {
		this.star_sign = star_sign;
	}

	public String getFans_count() {
		return fans_count;
	}

	public void setFans_count(String fans_count) {
		this.fans_count = fans_count;
	}

	public String getConcerned_count() {
		return concerned_count;
	}

	public void setConcerned_count(String concerned_count) {
		this.concerned_count = concerned_count;
	}

	public String getReal_id() {
		return real_id;
	}

	public void setReal_id(String real_id) {
		this.real_id = real_id;
	}

	public String getLevel_dsp() {
		return level_dsp;
	}

	public void setLevel_dsp(String level_dsp) {
		this.level_dsp = level_dsp;
	}

	public void setHaunt(String haunt) {
		this.haunt = haunt;
	}

	public String getHaunt() {
		return haunt;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getQq() {
		return qq;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getCareer() {
		return career;
	}

	/** 0 女/ 1 男 */
	public void setGender(String gender) {
		// Stores the value unchanged; no check limits it to the two documented codes or turns it
		// into display text.
		this.gender = gender;
	}

	public String getGender() {
		return gender;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAge() {
		return age;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getCreated() {
		return created;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthday() {
		return birthday;
	}
}
