/*
 * Mutable, serializable holder for one post with a single photo string, author, counts and a liked
 * value.
 */
package com.rallavel.bean;

import java.io.Serializable;

public class DatingShowBean implements Serializable {

	private int id;
	private String title;
	/**
	 * Photo is one String here, not a list as in CommentsBean.
	 */
	private String photo;
	private String created;
	private String content;
	/**
	 * Serializing this object fails unless UserInfoBean is Serializable as well.
	 */
	private UserInfoBean user;
	private int comment_count;
	private int like_count;
	/**
	 * Liked is an int with no range enforced.
	 */
	private int liked;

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

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public UserInfoBean getUser() {
		return user;
	}

	public void setUser(UserInfoBean user) {
		this.user = user;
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

}
