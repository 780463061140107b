package com.rallavel.bean;

/**
 * Public mutable fields without accessors; ints default to 0, strings to null.
 */
public class VideoEntity {
	public int ID;
	public String title;
	public int duration;
	public int size;
	public String filePath;
}
