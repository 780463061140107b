/*
 * Data holder for one box-office record: movie name, English name, box-office figure, ranking,
 * release year, default image and an int id, each passed through its getter and setter unchanged.
 */
package com.rallavel.bean;

public class HistoryboxofficeBean {

	private String MovieName;
	private String MovieEnName;
	/**
	 * Box office and ranking are strings, so any sorting or arithmetic needs parsing by the
	 * caller. Compared as strings, "10" sorts before "9".
	 */
	private String BoxOffice;
	private String Ranking;
	private int id;
	private String releaseYear;
	private String defaultImage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRanking() {
		return Ranking;
	}

	public void setRanking(String ranking) {
		Ranking = ranking;
	}

	public String getMovieName() {
		return MovieName;
	}

	public void setMovieName(String movieName) {
		MovieName = movieName;
	}

	public String getMovieEnName() {
		return MovieEnName;
	}

	public void setMovieEnName(String movieEnName) {
		MovieEnName = movieEnName;
	}

	public String getReleaseYear() {
		return releaseYear;
	}

	public void setReleaseYear(String releaseYear) {
		this.releaseYear = releaseYear;
	}

	public String getDefaultImage() {
		return defaultImage;
	}

	public void setDefaultImage(String defaultImage) {
		this.defaultImage = defaultImage;
	}

	public String getBoxOffice() {
		return BoxOffice;
	}

	public void setBoxOffice(String boxOffice) {
		BoxOffice = boxOffice;
	}

}
