package com.garlevel.domain;

import java.util.List;

/**
 * 商品
 */
public class GoodsPub {
	private int id;
	private int type;
	private String goodsname;
	private double price;
	private String description;
	private Image faceimage;
	private List<Image> images;

	public int getId() {
		return id;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public double getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}

	public Image getFaceimage() {
		return faceimage;
	}

	public List<Image> getImages() {
		return images;
	}
}
