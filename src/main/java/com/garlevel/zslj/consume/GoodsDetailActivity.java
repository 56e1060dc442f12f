/*
 * Shows one product: reads gid and type from the intent, fetches the GoodsPub on a background
 * thread, then fills name, price, description and an image pager on the UI thread.
 */
package com.garlevel.zslj.consume;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.adapter.RunImageViewPageAdapter;
import com.garlevel.domain.GoodsPub;
import com.garlevel.server.GoodsServer;
import com.garlevel.tools.ProductType;
import com.garlevel.zslj.R;

/**
 * 商品详细：名称、价格、图片、介绍。extras：gid 商品 id，type 产品类型（ProductType）
 */
public class GoodsDetailActivity extends Activity {
	/**
	 * Written by the loader thread and read in show after the hand-off to the UI thread.
	 */
	GoodsPub goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing gid becomes 0; a missing type falls back to GOODSPUB.
		final int gid = getIntent().getIntExtra("gid", 0);
		final int type = getIntent().getIntExtra("type", ProductType.GOODSPUB);
		new Thread() {
			public void run() {
				goods = new GoodsServer().getGoods(gid, type);
				runOnUiThread(new Runnable() {
					public void run() {
						show();
					}
				});
			}
		}.start();
	}

	void show() {
		// A null result is shown as a fetch error and the fields stay empty.
		if (goods == null) {
			Toast.makeText(getApplicationContext(), R.string.getDataFial, Toast.LENGTH_SHORT).show();
			return;
		}
		((TextView) findViewById(R.id.goods_name)).setText(goods.getGoodsname());
		((TextView) findViewById(R.id.goods_price)).setText(goods.getPrice() + "元");
		((TextView) findViewById(R.id.goods_description)).setText(goods.getDescription());
		((ViewPager) findViewById(R.id.goods_images)).setAdapter(new RunImageViewPageAdapter(this, goods.getImages()));
	}
}
