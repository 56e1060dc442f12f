/*
 * Startup screen. On a background thread it fetches the four category lists and the ad image path
 * and caches each in preferences under a file and key of the same name, then moves on to
 * AdActivity. The newsID and type extras it was started with are forwarded unchanged, with -1 and
 * -10 when absent.
 */
package com.garlevel.zslj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garlevel.server.IndexTabServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;

/**
 * 启动页：读取各类栏目与广告图片地址后进入广告页
 */
public class WelcomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread() {
			public void run() {
				IndexTabServer server = new IndexTabServer();
				for (String file : new String[] { PublicValue.WORD_NEWS_CATEGORY_FILE, PublicValue.IMG_NEWS_CATEGORY_FILE,
						PublicValue.VEDIO_NEWS_CATEGORY_FILE, PublicValue.GOODS_CATEGORY_FILE }) {
					String categorys = server.getCategoryJson(file);
					// A null reply keeps whatever was cached before.
					if (categorys != null) {
						SharedPreferencesTools.saveValue(WelcomeActivity.this, file, file, categorys);
					}
				}
				String adPath = server.getAdImagePath();
				if (adPath != null) {
					SharedPreferencesTools.saveValue(WelcomeActivity.this, PublicValue.AD_IMG_PATH,
							PublicValue.AD_IMG_PATH, adPath);
				}
				// startActivity and finish run on the UI thread only after every fetch has
				// returned, so AdActivity starts once caching is done.
				runOnUiThread(new Runnable() {
					public void run() {
						// 推送进来的新闻交给广告页，再到主页面
						Intent intent = new Intent(WelcomeActivity.this, AdActivity.class);
						intent.putExtra("newsID", getIntent().getIntExtra("newsID", -1));
						intent.putExtra("type", getIntent().getIntExtra("type", -10));
						startActivity(intent);
						finish();
					}
				});
			}
		}.start();
	}
}
