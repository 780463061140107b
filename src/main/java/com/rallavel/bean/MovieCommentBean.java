package com.rallavel.bean;

/** A movie's comment row: the same fields as a cinema's comment. */
public class MovieCommentBean extends CinemaCommentBean {
}
