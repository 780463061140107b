/*
 * A plain data holder for one article entry, with only accessors and a toString for logs.
 */
package com.rallavel.writers;

/**
 * One row of an article list, as an entry of the server's "articles" array. Counts and status
 * are kept as strings, as in ArticleDetailsBean.
 */
public class ArticlesBean {
	private String id;
	/**
	 * The nested author object. It is null when the entry has none, and toString then prints
	 * "null" for it.
	 */
	private AuthorBean author;
	private String cover;
	private String status;
	private String time;
	private String title;
	private String digest;
	/**
	 * Like collects and comments, this count is text, so callers parse it before doing arithmetic
	 * and should expect null or non-numeric values.
	 */
	private String likes;
	private String collects;
	private String comments;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public AuthorBean getAuthor() {
		return author;
	}

	public void setAuthor(AuthorBean author) {
		this.author = author;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getCollects() {
		return collects;
	}

	public void setCollects(String collects) {
		this.collects = collects;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	@Override
	public String toString() {
		// Leaves out the cover, the digest and the counts; the author part comes from
		// AuthorBean.toString.
		return "Article [id=" + id + ", title=" + title + ", status=" + status
				+ ", time=" + time + ", author=" + author + "]";
	}
}
