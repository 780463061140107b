/*
 * Mutable, serializable holder for one post: author, text, photo list, counts and a liked value.
 */
package com.rallavel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the fields and any change to them
 * breaks old serialized copies.
 */
public class CommentsBean implements Serializable {

	private int id;
	private String title;
	private String content;
	/**
	 * Serialization succeeds only if UserInfoBean is Serializable as well.
	 */
	private UserInfoBean user;
	private String created;
	private List<String> photo;
	private int comments_count;
	private int like_count;
	/**
	 * Liked is an int, not a boolean; the class puts no range on it.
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

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public List<String> getPhoto() {
		return photo;
	}

	public void setPhoto(List<String> photo) {
		this.photo = photo;
	}

	public int getComments_count() {
		return comments_count;
	}

	public void setComments_count(int comments_count) {
		this.comments_count = comments_count;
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
