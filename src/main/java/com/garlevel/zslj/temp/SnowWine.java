/*
 * Fetches the logged-in member's goods code from GoodsServer on a worker thread, then shows it in
 * the code view on the UI thread, or a retry message when the call returns null.
 */
package com.garlevel.zslj.temp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garlevel.server.GoodsServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.R;

/**
 * 领取商品码（登录后打开）：门户给每个会员一个商品码，以后再领还是同一个
 */
public class SnowWine extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snow_wine);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// PublicValue.USER must be set before this screen opens; its id is read on the main thread
		// before the fetch starts.
		final int memberid = PublicValue.USER.getId();
		new Thread() {
			public void run() {
				final String code = new GoodsServer().getGoodsCode(memberid);
				runOnUiThread(new Runnable() {
					public void run() {
						((TextView) findViewById(R.id.code)).setText(code == null ? "领取失败，请稍后再试" : code);
					}
				});
			}
		}.start();
	}
}
