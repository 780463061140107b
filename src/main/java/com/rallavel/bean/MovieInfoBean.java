/*
 * Serializable holder for one movie's details: ten text fields and two ints, each with a plain
 * getter and setter. All fields are String or int, so an instance can go into an Intent extra or
 * Bundle as a Serializable.
 */
package com.rallavel.bean;

import java.io.Serializable;

public class MovieInfoBean implements Serializable {

	/**
	 * id and type_num are the only ints. They read 0 until set, while every string field reads
	 * null.
	 */
	private int id;
	private String title;
	private String director;
	private String poster;
	private String status;
	private String description;
	private String type;
	/**
	 * length, release_date and score are kept as text. No parsing or format check is done here, so
	 * sorting or arithmetic on them needs a conversion first.
	 */
	private String length;
	private String scenarist;
	private String release_date;
	private String score;
	private int type_num;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getScenarist() {
		return scenarist;
	}

	public void setScenarist(String scenarist) {
		this.scenarist = scenarist;
	}

	public String getRelease_date() {
		return release_date;
	}

	public void setRelease_date(String release_date) {
		this.release_date = release_date;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getType_num() {
		return type_num;
	}

	public void setType_num(int type_num) {
		this.type_num = type_num;
	}

}
