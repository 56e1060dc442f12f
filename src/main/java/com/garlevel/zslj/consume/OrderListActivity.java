/*
 * Reuses the cart list screen for the member's orders: load runs on the worker thread that
 * ShoppingCarActivity.onCreate starts and turns each order into one two-line row, while title and
 * emptyText change the header and empty-list text.
 */
package com.garlevel.zslj.consume;

import com.garlevel.domain.CartItem;
import com.garlevel.domain.GoodsOrder;
import com.garlevel.server.GoodsServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的订单（登录后打开）：订单号、状态与所订商品，与购物车同一个列表页
 */
public class OrderListActivity extends ShoppingCarActivity {
	@Override
	String title() {
		return "我的订单";
	}

	@Override
	String emptyText() {
		return "还没有订单";
	}

	@Override
	List<Map<String, String>> load(int memberid) {
		List<GoodsOrder> orders = new GoodsServer().getOrders(memberid);
		if (orders == null)
			return null;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (GoodsOrder order : orders) {
			StringBuilder goods = new StringBuilder();
			for (CartItem item : order.getItems()) {
				// The separator goes only between items, so two items give "A ×2，B ×1" with no
				// leading comma, and an order without items gets an empty second line.
				if (goods.length() > 0) {
					goods.append("，");
				}
				goods.append(item.getGoods().getGoodsname());
				goods.append(" ×");
				goods.append(item.getCount());
			}
			// Nothing here sets total, so it stays null and show never reveals the total view on
			// this screen.
			rows.add(row("订单号：" + order.getOrderno() + "　" + order.getState(), goods.toString()));
		}
		return rows;
	}
}
