/*
 * Plain data object for one contact profile, with a no-argument constructor, an id-only one and
 * one that takes every field. Each field has a plain getter and setter with no checks or
 * conversion. ContactAdapter reads the nickname for row text and letter sections, and App keeps
 * instances in a map keyed by IM user name.
 */
package com.rallavel.group.bean;

public class Contactbean {

    /**
     * A boxed Long, so it is null unless a constructor or setId supplies it.
     */
    private Long id;
    /**
     * May be null or empty; ContactAdapter then sorts the contact under '#'.
     */
    private String nickname;
    private String huanxin;
    private String kingvId;
    private String city;
    private String icon;
    private String hobby;
    private String level_dsp;
    private String career;
    private String favorite_movie;
    private String mood;
    private String address;
    private String haunt;
    private String gender;
    /**
     * Kept as text like every field except id.
     */
    private String age;
    private String email;
    private String birthday;
    private String star_sign;

    /**
     * Leaves every field null, for callers that fill it through setters.
     */
    public Contactbean() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public Contactbean(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order exactly; since all but id are Strings, swapping two of them
     * still compiles, so callers must keep to this order.
     */
    public Contactbean(Long id, String nickname, String huanxin, String kingvId, String city, String icon, String hobby, String level_dsp, String career, String favorite_movie, String mood, String address, String haunt, String gender, String age, String email, String birthday, String star_sign) {
        this.id = id;
        this.nickname = nickname;
        this.huanxin = huanxin;
        this.kingvId = kingvId;
        this.city = city;
        this.icon = icon;
        this.hobby = hobby;
        this.level_dsp = level_dsp;
        this.career = career;
        this.favorite_movie = favorite_movie;
        this.mood = mood;
        this.address = address;
        this.haunt = haunt;
        this.gender = gender;
        this.age = age;
        this.email = email;
        this.birthday = birthday;
        this.star_sign = star_sign;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * ContactAdapter reads this for both the row text and the first pinyin letter that picks the
     * section.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHuanxin() {
        return huanxin;
    }

    public void setHuanxin(String huanxin) {
        this.huanxin = huanxin;
    }

    public String getKingvId() {
        return kingvId;
    }

    public void setKingvId(String kingvId) {
        this.kingvId = kingvId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getLevel_dsp() {
        return level_dsp;
    }

    public void setLevel_dsp(String level_dsp) {
        this.level_dsp = level_dsp;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getFavorite_movie() {
        return favorite_movie;
    }

    public void setFavorite_movie(String favorite_movie) {
        this.favorite_movie = favorite_movie;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHaunt() {
        return haunt;
    }

    public void setHaunt(String haunt) {
        this.haunt = haunt;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Stored as given; nothing here derives it from birthday or checks the two against each other.
     */
    public String getStar_sign() {
        return star_sign;
    }

    public void setStar_sign(String star_sign) {
        this.star_sign = star_sign;
    }
}
