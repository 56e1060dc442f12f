package com.garlevel.domain;

/**
 * 跟帖
 */
public class Comment {
	private String commentperson;
	private String ptime;
	private String content;

	public String getCommentperson() {
		return commentperson;
	}

	public String getPtime() {
		return ptime;
	}

	public String getContent() {
		return content;
	}
}
