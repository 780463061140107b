/*
 * Holder for an online movie entry: an int id and fourteen text fields such as rating, tags,
 * dates, language, image, link, area and actors. Unlike MovieInfoBean, it does not implement
 * Serializable, so it cannot go into an Intent as a Serializable extra.
 */
package com.rallavel.bean;

public class OnlineMovieBean {

	/**
	 * id is the only number. It reads 0 until set, while every other field reads null.
	 */
	private int id;
	/**
	 * rating is text, unlike the int ratingFinal of MovieShowinfoBean. Nothing here parses it.
	 */
	private String rating;
	private String description;
	private String director;
	private String tag;
	private String subCategoryName;
	/**
	 * ctime and releaseDate are stored as strings with no date parsing, so comparing them as dates
	 * needs a conversion.
	 */
	private String ctime;
	private String releaseDate;
	private String language;
	private String img;
	private String title;
	private String url;
	private String area;
	/**
	 * actors is one string, not a list. Any splitting into names is up to the reader.
	 */
	private String actors;
	private String subname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

}
