/*
 * Mutable holder for one comment: id, author, text, creation time, score and a list of photo
 * strings.
 */
package com.rallavel.bean;

import java.util.List;

public class CinemaCommentBean {

	private String id;
	private UserInfoBean user;
	private String content;
	private String created;
	/**
	 * Score is kept as a String here, while CinemaInfoBean keeps its score as an int.
	 */
	private String score;
	/**
	 * The list is stored and returned by reference, with no copy.
	 */
	private List<String> photo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public UserInfoBean getUser() {
		return user;
	}

	public void setUser(UserInfoBean user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public List<String> getPhoto() {
		return photo;
	}

	public void setPhoto(List<String> photo) {
		this.photo = photo;
	}

}
