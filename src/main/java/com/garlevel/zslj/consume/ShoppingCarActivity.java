/*
 * Shows the logged-in member's cart as a two-line list with a total. onCreate sets up the header
 * and back button and reads the member id. It then calls load on a worker thread and passes the
 * rows to show on the UI thread. Subclasses override title, emptyText and load to reuse the
 * screen. load writes total as a side effect, and show reads it afterwards, so total must be set
 * before load returns.
 */
package com.garlevel.zslj.consume;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garlevel.domain.CartItem;
import com.garlevel.server.GoodsServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车（登录后打开）：门户上该会员购物车里的商品、数量、价格与合计
 */
public class ShoppingCarActivity extends Activity {
	ListView list;
	TextView empty;
	/** 合计，订单页为 null */
	String total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		((TextView) findViewById(R.id.title)).setText(title());
		list = (ListView) findViewById(R.id.list);
		empty = (TextView) findViewById(R.id.empty);
		// The empty view stays on screen until rows arrive, and show later replaces its text with
		// either the failure string or emptyText.
		list.setEmptyView(empty);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// PublicValue.USER must be non-null when this screen opens, and the id is read here on the
		// main thread before the worker starts.
		final int memberid = PublicValue.USER.getId();
		new Thread() {
			public void run() {
				final List<Map<String, String>> rows = load(memberid);
				runOnUiThread(new Runnable() {
					public void run() {
						show(rows);
					}
				});
			}
		}.start();
	}

	String title() {
		return "购物车";
	}

	String emptyText() {
		return "购物车是空的";
	}

	/** 每行 text1、text2 两段文字；取不到时为 null */
	List<Map<String, String>> load(int memberid) {
		List<CartItem> items = new GoodsServer().getCart(memberid);
		if (items == null)
			return null;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		double sum = 0;
		for (CartItem item : items) {
			rows.add(row(item.getGoods().getGoodsname(),
					"数量：" + item.getCount() + "　单价：" + item.getGoods().getPrice() + "元"));
			sum += item.getGoods().getPrice() * item.getCount();
		}
		// An empty cart leaves total null, so show adds no total line under an empty list.
		total = rows.isEmpty() ? null : String.format("合计：%.2f元", sum);
		return rows;
	}

	static Map<String, String> row(String text1, String text2) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("text1", text1);
		m.put("text2", text2);
		return m;
	}

	void show(List<Map<String, String>> rows) {
		// A null from load means the fetch failed, so no adapter is set and the empty view shows
		// the failure string instead of emptyText.
		if (rows == null) {
			empty.setText(R.string.getDataFial);
			return;
		}
		empty.setText(emptyText());
		list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "text1",
				"text2" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		if (total != null) {
			TextView totalText = (TextView) findViewById(R.id.total);
			totalText.setText(total);
			totalText.setVisibility(View.VISIBLE);
		}
	}
}
