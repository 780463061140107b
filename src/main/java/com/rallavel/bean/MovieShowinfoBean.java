/*
 * Serializable holder for a movie as listed in showtimes: titles, poster, length, type, an int
 * rating and the dates it is shown. Accessors store and return values as given.
 */
package com.rallavel.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MovieShowinfoBean implements Serializable {

	private String titleEn;
	/**
	 * movieId and ratingFinal are ints and read 0 until set. The string fields read null.
	 */
	private int movieId;
	private String img;
	private String title;
	private String length;
	private String type;
	private int ratingFinal;
	/**
	 * The setter keeps the caller's list, and the getter returns that same list, so edits on
	 * either side change the bean. ArrayList of String keeps the whole object serializable.
	 */
	private ArrayList<String> showDates;

	public String getTitleEn() {
		return titleEn;
	}

	public void setTitleEn(String titleEn) {
		this.titleEn = titleEn;
	}

	public int getMovieId() {
		return movieId;
	}

	public void setMovieId(int movieId) {
		this.movieId = movieId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getRatingFinal() {
		return ratingFinal;
	}

	public void setRatingFinal(int ratingFinal) {
		this.ratingFinal = ratingFinal;
	}

	public ArrayList<String> getShowDates() {
		return showDates;
	}

	public void setShowDates(ArrayList<String> showDates) {
		this.showDates = showDates;
	}

}
