package com.garlevel.domain;

import java.util.List;

/**
 * 订单：订单号、状态、商品
 */
public class GoodsOrder {
	private String orderno;
	private String state;
	private List<CartItem> items;

	public String getOrderno() {
		return orderno;
	}

	public String getState() {
		return state;
	}

	public List<CartItem> getItems() {
		return items;
	}
}
