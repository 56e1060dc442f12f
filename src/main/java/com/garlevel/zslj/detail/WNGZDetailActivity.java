/*
 * Supplies BrowserActivity's title and address from string resources, so this screen needs no
 * intent extras.
 */
package com.garlevel.zslj.detail;

import com.garlevel.zslj.R;
import com.garlevel.zslj.other.BrowserActivity;

/**
 * 网上车管：以内置浏览器打开其固定地址
 */
public class WNGZDetailActivity extends BrowserActivity {

	@Override
	protected String getUrl() {
		return getString(R.string.wngz_url);
	}

	@Override
	protected String getName() {
		return getString(R.string.wngz);
	}
}
