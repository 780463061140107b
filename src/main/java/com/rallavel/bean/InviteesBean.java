/*
 * Holds one invitee's profile as strings plus a nested HuanXinBean, each readable and writable
 * through a getter and setter pair. Most text getters check for null and, if found, write a
 * display placeholder into the field before returning it, so a null set through a setter is never
 * handed back by those getters. Fields start as empty strings, so the placeholder appears only
 * after a setter has stored null. The empty string itself is returned unchanged rather than
 * replaced.
 */
package com.rallavel.bean;

public class InviteesBean {
	private String created = "";
	private String address = "";
	/**
	 * Starts as a fresh HuanXinBean, so getHuanxin returns a non-null object until setHuanxin
	 * stores null; that getter has no fallback.
	 */
	private HuanXinBean huanxin = new HuanXinBean();
	private String nickname = "";
	private String haunt = "";
	private String icon = "";
	private String gender = "";
	private String micromsg = "";
	private String level = "";
	private String age = "";
	private String real_id = "";
	private String qq = "";
	private String phone_number = "";
	private String username = "";
	private String hometown = "";
	private String level_dsp = "";
	private String star_sign = "";
	private String email = "";
	private String favorite_movie = "";
	private String spy_id = "";
	/**
	 * Unlike the other fields, id and career start with non-empty values, so a bean built and
	 * never filled still reports them.
	 */
	private String id = "88";
	private String career = "软件工程师";
	private String mood = "";
	private String hobby = "";
	private String birthday = "";

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getAddress() {
		// The placeholder "未设置" (not set) is stored back, so after one read a null address stays
		// replaced; a later setAddress(null) brings back null until the next read.
		if (address == null) {
			address = "未设置";
		}
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public HuanXinBean getHuanxin() {
		return huanxin;
	}

	public void setHuanxin(HuanXinBean huanxin) {
		this.huanxin = huanxin;
	}

	public String getNickname() {
		if (nickname == null) {
			nickname = "未设置";
		}
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHaunt() {
		if (haunt == null) {
			haunt = "未设置";
		}
		return haunt;
	}

	public void setHaunt(String haunt) {
		this.haunt = haunt;
	}

	public String getIcon() {
		if (icon == null) {
			// icon falls back to an empty string rather than a label, so callers avoid null but
			// get no visible text; level_dsp does the same.
			icon = "";
		}
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getGender() {
		if (gender == null) {
			// gender falls back to the code "-1" rather than display text, so callers comparing
			// codes never see null.
			gender = "-1";
		}
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMicromsg() {
		if (micromsg == null) {
			micromsg = "未设置";
		}
		return micromsg;
	}

	public void setMicromsg(String micromsg) {
		this.micromsg = micromsg;
	}

	public String getLevel() {
		if (level == null) {
			// level falls back to "0" rather than a label.
			level = "0";
		}
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAge() {
		if (age == null) {
			// age, qq and phone_number fall back to "保密" (private) instead of "未设置".
			age = "保密";
		}
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * created, real_id, spy_id and id have no null check, so these getters return null when a null
	 * was set.
	 */
	public String getReal_id() {
		return real_id;
	}

	public void setReal_id(String real_id) {
		this.real_id = real_id;
	}

	public String getQq() {
		if (qq == null) {
			qq = "保密";
		}
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getPhone_number() {
		if (phone_number == null) {
			phone_number = "保密";
		}
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getUsername() {
		if (username == null) {
			username = "未设置";
		}
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHometown() {
		if (hometown == null) {
			hometown = "未设置";
		}
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getLevel_dsp() {
		if (level_dsp == null) {
			level_dsp = "";
		}
		return level_dsp;
	}

	public void setLevel_dsp(String level_dsp) {
		this.level_dsp = level_dsp;
	}

	public String getStar_sign() {
		if (star_sign == null) {
			star_sign = "未设置";
		}
		return star_sign;
	}

	public void setStar_sign(String star_sign) {
		this.star_sign = star_sign;
	}

	public String getEmail() {
		if (email == null) {
			email = "未设置";
		}
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFavorite_movie() {
		if (favorite_movie == null) {
			favorite_movie = "未设置";
		}
		return favorite_movie;
	}

	public void setFavorite_movie(String favorite_movie) {
		this.favorite_movie = favorite_movie;
	}

	public String getSpy_id() {
		return spy_id;
	}

	public void setSpy_id(String spy_id) {
		this.spy_id = spy_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCareer() {
		if (career == null) {
			career = "未设置";
		}
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getMood() {
		if (mood == null) {
			mood = "未设置";
		}
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getHobby() {
		if (hobby == null) {
			hobby = "未设置";
		}
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getBirthday() {
		if (birthday == null) {
			birthday = "未设置";
		}
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

}
