/*
 * Mutable, serializable holder for one cinema's details, its position as latitude and longitude,
 * and a list of show entries.
 */
package com.rallavel.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or removing
 * fields makes copies serialized before the change unreadable.
 */
public class CinemaInfoBean implements Serializable {

	private String description;
	private String city;
	private String name;
	private String address;
	/**
	 * Distance is text, while latitude and longitude are doubles.
	 */
	private String distance;
	private int score;
	/**
	 * Unset coordinates stay 0.0, which cannot be told apart from a real zero.
	 */
	private double latitude;
	private double longitude;
	private int id;
	/**
	 * Serializing this object throws NotSerializableException unless MovieShowinfoBean is
	 * Serializable too.
	 */
	private ArrayList<MovieShowinfoBean> mlist;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<MovieShowinfoBean> getMlist() {
		return mlist;
	}

	public void setMlist(ArrayList<MovieShowinfoBean> mlist) {
		this.mlist = mlist;
	}

}
