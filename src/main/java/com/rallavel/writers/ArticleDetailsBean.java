/*
 * Holds one article's detail data: counts, flags, text fields, an author and a list of chapters,
 * with a plain getter and setter for each field. A toString for logging prints only some of the
 * fields. Every scalar value is kept as a String, so numbers such as likes, read_count or
 * chapters_count must be parsed by whoever reads them.
 */
package com.rallavel.writers;

import java.util.ArrayList;

public class ArticleDetailsBean {
	private String digest;
	private String comments;
	private String shares;
	private String collected;
	private String status;
	/**
	 * The getter returns this same list object, so changes made through it change the bean's
	 * chapters too.
	 */
	private ArrayList<ChaptersBean> chapters;
	/**
	 * This is stored as text and the bean never interprets it, so callers decide which values mean
	 * that more chapters exist.
	 */
	private String has_more_chapter;
	private String collects;
	private String chapters_count;
	private String liked;
	private String id;
	private AuthorBean author;
	private String title;
	private String time;
	private String cover;
	private String read_count;
	private String likes;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public String getLiked() {
		return liked;
	}

	public ArrayList<ChaptersBean> getChapters() {
		return chapters;
	}

	public void setChapters(ArrayList<ChaptersBean> chapters) {
		this.chapters = chapters;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getLikes() {
		return likes;
	}

	public void setCollects(String collects) {
		this.collects = collects;
	}

	public String getCollects() {
		return collects;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getDigest() {
		return digest;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getComments() {
		return comments;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover() {
		return cover;
	}

	public void setShares(String shares) {
		this.shares = shares;
	}

	public String getShares() {
		return shares;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setCollected(String collected) {
		this.collected = collected;
	}

	public String getCollected() {
		return collected;
	}

	public String getRead_count() {
		return read_count;
	}

	public void setRead_count(String read_count) {
		this.read_count = read_count;
	}

	public String getHas_more_chapter() {
		return has_more_chapter;
	}

	public void setHas_more_chapter(String has_more_chapter) {
		this.has_more_chapter = has_more_chapter;
	}

	public String getChapters_count() {
		return chapters_count;
	}

	public void setChapters_count(String chapters_count) {
		this.chapters_count = chapters_count;
	}

	public AuthorBean getAuthor() {
		return author;
	}

	public void setAuthor(AuthorBean author) {
		this.author = author;
	}

	@Override
	public String toString() {
		// Leaves out digest, cover and the like, share, collect, comment and read fields; chapters
		// and author are printed through their own toString.
		return "Data [status=" + status + ", chapters=" + chapters
				+ ", has_more_chapter=" + has_more_chapter
				+ ", chapters_count=" + chapters_count + ", id=" + id
				+ ", author=" + author + ", title=" + title + ", time=" + time
				+ "]";
	}
}
