package com.garlevel.server;

import com.garlevel.domain.CartItem;
import com.garlevel.domain.GoodsOrder;
import com.garlevel.domain.GoodsPub;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 商品：按种类（0 商铺、1 折扣）分页、详细、发布；会员的购物车、订单、商品码。网络不通或出错时为 null
 */
public class GoodsServer extends BaseServer {
	/** 第一页（startid<=0）的第一条是轮播，其 images 为轮播图片；之后取 id 小于 startid 的 */
	public List<GoodsPub> getGoodsList(int startid, int count, int type) {
		return data(api("goodslist.do", "startid", startid, "count", count, "type", type),
				new TypeToken<List<GoodsPub>>() {}.getType());
	}

	public GoodsPub getGoods(int gid, int ptype) {
		return data(api("goodsdetail.do", "gid", gid, "ptype", ptype), GoodsPub.class);
	}

	public boolean issueGoods(int memberid, int type, String name, double price, String description) {
		return ok(api("goodsissue.do", "memberid", memberid, "type", type, "goodsname", name, "price", price,
				"description", description));
	}

	public List<CartItem> getCart(int memberid) {
		return data(api("carts.do", "memberid", memberid), new TypeToken<List<CartItem>>() {}.getType());
	}

	public List<GoodsOrder> getOrders(int memberid) {
		return data(api("orders.do", "memberid", memberid), new TypeToken<List<GoodsOrder>>() {}.getType());
	}

	/** 会员的商品码，每个会员一个 */
	public String getGoodsCode(int memberid) {
		return data(api("goodscode.do", "memberid", memberid), String.class);
	}
}
