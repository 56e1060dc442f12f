package com.garlevel.domain;

/**
 * 购物车或订单中的一种商品及数量
 */
public class CartItem {
	private GoodsPub goods;
	private int count;

	public GoodsPub getGoods() {
		return goods;
	}

	public int getCount() {
		return count;
	}
}
