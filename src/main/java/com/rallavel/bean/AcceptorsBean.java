/*
 * Plain data holder for a user profile. It keeps strings for identity, contact and profile text,
 * ints for counts, gender, age and level, and a nested HuanXinBean. Every getter and setter passes
 * the value through unchanged with no checks, so unset strings read as null and unset ints as 0.
 * Only toString adds behaviour, and it prints just a subset of the fields.
 */
package com.rallavel.bean;

/**
 * JsonBean的基本信息
 * 
 */
public class AcceptorsBean {
	/**
	 * All string fields start as null, and the setters store null or empty values as given, so
	 * callers must check before using them.
	 */
	private String icon, username, nickname, created, birthday, qq, uid, phoneNumber, email, hobby, starSign, micromsg, favoriteMovie, hometown, career;
	private String address, album, mood, levelDsp, haunt, realId, spyId;
	/**
	 * Numeric fields read 0 until set, and there is no range check, so a negative age or count is
	 * stored as given.
	 */
	private int id, fansCount, gender, age, level, concernedCount;
	/**
	 * Held by reference: getHuanxin returns the very instance passed to setHuanxin, so changes
	 * made through it are visible here.
	 */
	private HuanXinBean huanxin;

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setSpyId(String spyId) {
		this.spyId = spyId;
	}

	public String getSpyId() {
		return spyId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setFavoriteMovie(String favoriteMovie) {
		this.favoriteMovie = favoriteMovie;
	}

	public String getFavoriteMovie() {
		return favoriteMovie;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getHometown() {
		return hometown;
	}

	public void setStarSign(String starSign) {
		this.starSign = starSign;
	}

	public String getStarSign() {
		return starSign;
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

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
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

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setConcernedCount(int concernedCount) {
		this.concernedCount = concernedCount;
	}

	public int getConcernedCount() {
		return concernedCount;
	}

	public void setHaunt(String haunt) {
		this.haunt = haunt;
	}

	public String getHaunt() {
		return haunt;
	}

	public void setRealId(String realId) {
		this.realId = realId;
	}

	public String getRealId() {
		return realId;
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

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getCareer() {
		return career;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getGender() {
		return gender;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getAge() {
		return age;
	}

	/**
	 * levelDsp is a separate string from the int level, and setting one does not update the other.
	 */
	public String getLevelDsp() {
		return levelDsp;
	}

	public void setLevelDsp(String levelDsp) {
		this.levelDsp = levelDsp;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Prints only spyId, uid, huanxin, id, username, concernedCount, realId, nickname and icon, so
	 * phone, email, address and the other fields never appear in output built from it. huanxin is
	 * rendered by its own toString, or as "null" when unset.
	 */
	@Override
	public String toString() {
		return "AcceptorsBean [spyId=" + spyId + ", uid=" + uid + ", huanxin=" + huanxin + ", id=" + id + ", username=" + username + ", concernedCount=" + concernedCount + ", realId=" + realId + ", nickname=" + nickname
				+ ", icon=" + icon + "]";
	}

}
