/*
 * Form for publishing a product with name, price and description. onClick checks that the name is
 * not blank and the price parses, disables the button, then submits on a background thread with
 * the logged-in member's id (0 when none) and category 0. Back on the UI thread it re-enables the
 * button, reports the outcome and closes on success.
 */
package com.garlevel.zslj.consume;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garlevel.server.GoodsServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.R;

/**
 * 商品发布：名称、价格、介绍，发布到全民商铺（种类 0）
 */
public class GoodsIusseActivity extends Activity implements View.OnClickListener {
	EditText name, price, description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_issue);
		name = (EditText) findViewById(R.id.goods_name);
		price = (EditText) findViewById(R.id.goods_price);
		description = (EditText) findViewById(R.id.goods_description);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both the back and the submit buttons.
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		final String n = name.getText().toString().trim();
		final double p = parsePrice(price.getText().toString());
		if (n.length() == 0) {
			toast("请填写商品名称");
		} else if (p <= 0) {
			toast("请填写正确的价格");
		} else {
			// Disabling the button blocks a second submit while the request runs.
			v.setEnabled(false);
			final View submit = v;
			// Read on the UI thread before the worker starts; a guest posts as member 0.
			final int memberid = PublicValue.USER == null ? 0 : PublicValue.USER.getId();
			final String d = description.getText().toString().trim();
			new Thread() {
				public void run() {
					final boolean ok = new GoodsServer().issueGoods(memberid, 0, n, p, d);
					runOnUiThread(new Runnable() {
						public void run() {
							submit.setEnabled(true);
							toast(ok ? "发布成功" : "发布失败");
							if (ok)
								finish();
						}
					});
				}
			}.start();
		}
	}

	/** 价格：最多两位小数的数；否则为 -1 */
	static double parsePrice(String s) {
		s = s.trim();
		// Digits with an optional dot and one or two decimals: "12", "12.5" and "0.99" pass, while
		// "12.", ".5", "1.234" and "-3" give -1.
		if (!s.matches("\\d+(\\.\\d{1,2})?"))
			return -1;
		return Double.parseDouble(s);
	}

	void toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
