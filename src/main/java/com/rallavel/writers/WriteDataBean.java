package com.rallavel.writers;

import java.util.ArrayList;

/**
 * The "data" object of an article list page: {count, articles[]}. count is the author's total
 * number of articles (0 when the server leaves it out).
 */
public class WriteDataBean {
	private int count;
	private ArrayList<ArticlesBean> articles;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Null when the server sends no "articles" key.
	 */
	public ArrayList<ArticlesBean> getArticles() {
		return articles;
	}

	public void setArticles(ArrayList<ArticlesBean> articles) {
		this.articles = articles;
	}
}
