package com.garlevel.domain;

import java.util.List;

/**
 * 新闻；stype: -1 跑马灯, -1000 便民, 0 文字, 1 图片, 2 视频, 3 广告, 5 电台
 */
public class NewsPub {
	private int id;
	private int cid;
	private Integer stype = 0;
	private String title;
	private String apptitle;
	private String digest;
	private String body;
	private String html;
	private String author;
	private String pubdatetime;
	private int commentcount;
	private int flag;
	private List<Image> faceimage;
	private List<Image> images;
	private List<Comment> comments;
	public List<Dict> dicts;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCid() {
		return cid;
	}

	public Integer getStype() {
		return stype;
	}

	public void setStype(Integer stype) {
		this.stype = stype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getApptitle() {
		return apptitle;
	}

	public String getDigest() {
		return digest;
	}

	public String getBody() {
		return body;
	}

	public String getHtml() {
		return html;
	}

	public String getAuthor() {
		return author;
	}

	public String getPubdatetime() {
		return pubdatetime;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public int getFlag() {
		return flag;
	}

	public List<Image> getFaceimage() {
		return faceimage;
	}

	public List<Image> getImages() {
		return images;
	}

	public List<Comment> getComments() {
		return comments;
	}
}
