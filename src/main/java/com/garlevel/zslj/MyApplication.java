/*
 * Runs once per process start: sets up the shared image loader with defaults, applies a server
 * address saved by ConfigActivity, and makes sure a "uid" preference exists.
 */
package com.garlevel.zslj;

import android.app.Application;

import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.UUID;

/**
 * 程序入口：图片加载器、服务器地址设置、设备标识
 */
public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		String address = SharedPreferencesTools.getValue(this, ConfigActivity.ADDRESS, ConfigActivity.FILE);
		// A missing or empty saved address leaves PublicValue.ADDRESS as it is.
		if (address != null && !address.equals("")) {
			PublicValue.ADDRESS = address;
			PublicValue.ToTestModle();
		}
		// A random UUID is written only when no uid is stored yet; LoginTools.CyanLoad later
		// overwrites the same entry with a member id.
		if (SharedPreferencesTools.getValue(this, "uid", "uid") == null) {
			SharedPreferencesTools.saveValue(this, "uid", "uid", UUID.randomUUID().toString());
		}
	}
}
