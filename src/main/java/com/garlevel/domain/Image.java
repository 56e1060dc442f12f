package com.garlevel.domain;

import java.io.Serializable;

/**
 * 图片：路径、说明、链接（外链或"新闻id;类型"）
 */
public class Image implements Serializable {
	private String picsrc;
	private String digest;
	private String picurl;

	public String getPicsrc() {
		return picsrc;
	}

	public String getDigest() {
		return digest;
	}

	public String getPicurl() {
		return picurl;
	}
}
