package com.rallavel.writers;

/**
 * One chapter of an article, as an entry of the server's "chapters" array: {id, content, chapter_no}.
 */
public class ChaptersBean {
	private String id;
	private String content;
	private String chapter_no;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getChapter_no() {
		return chapter_no;
	}

	public void setChapter_no(String chapter_no) {
		this.chapter_no = chapter_no;
	}

	@Override
	public String toString() {
		return "Chapter [id=" + id + ", chapter_no=" + chapter_no + ", content=" + content + "]";
	}
}
