/*
 * Mutable, serializable holder for one article: title, photo, counts, liked value, content, time
 * and digest.
 */
package com.rallavel.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, any field change alters the derived one and breaks copies
 * serialized earlier.
 */
public class GossipBean implements Serializable {

	private int id;
	private String title;
	private String photo;
	private int comment_count;
	private int like_count;
	/**
	 * Liked is an int, not a boolean; nothing here limits its values.
	 */
	private int liked;
	private String content;
	/**
	 * Time is kept as text and never parsed by this class.
	 */
	private String time;
	private String digest;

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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getLike_count() {
		return like_count;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

}
