/*
 * Helpers used across screens: screen size, relative-time text, safe substrings, network state,
 * layout sizes for bitmaps, and local storage of the logged-in member. The member is kept as Gson
 * JSON under one key of the userInfo preferences file; saveUserInfo writes or removes it and
 * getUserInfo reads it back. UserServer calls saveUserInfo after each successful login.
 */
package com.garlevel.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garlevel.domain.Member;
import com.google.gson.Gson;

/**
 * 常用工具
 */
public class Tools {
	// 登录用户的保存位置
	private static final String USER_FILE = "userInfo";
	/**
	 * getUserInfo and saveUserInfo both rely on this file and key; changing either one loses the
	 * saved member.
	 */
	private static final String USER_KEY = "member";

	/**
	 * 取屏幕宽高存入PublicValue，返回宽度
	 */
	public static int getScreenWidth(Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Side effect: the static PublicValue screen sizes are refreshed on every call.
		PublicValue.WIDTH = dm.widthPixels;
		PublicValue.HEIGHT = dm.heightPixels;
		return dm.widthPixels;
	}

	/**
	 * 两个时间的间隔文字，如"5分钟前"
	 */
	public static String getTimeInterval(long from, long to) {
		// Integer division floors to whole minutes: a gap of 125000 ms gives 2, "2分钟前", and 90
		// minutes gives "1小时前"; a negative gap, with to before from, also yields "刚刚".
		long minutes = (to - from) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		// From one day on the text counts whole days: 3000 minutes gives 3000 / 1440 = 2, "2天前".
		return minutes / (24 * 60) + "天前";
	}

	/**
	 * 截取字符串，越界时取到结尾，null返回""
	 */
	public static String cutString(String str, int start, int end) {
		// A start at or past the end yields "" instead of an exception.
		if (str == null || start >= str.length()) {
			return "";
		}
		// A negative start is clamped to 0 and an end past the length to the length, e.g. ("abc",
		// -2, 10) gives "abc"; end must not fall below the clamped start or substring throws.
		return str.substring(Math.max(start, 0), Math.min(end, str.length()));
	}

	public static int dip2px(Context con, float dp) {
		return DisplayTools.dip2px(con, dp);
	}

	public static void debugLog(String msg) {
		Log.d("zslj", String.valueOf(msg));
	}

	// 新闻网页版地址
	public static String getNewsHtmlUrl(int newsID) {
		return PublicValue.SERVERBASEURL + "html/" + newsID + ".html";
	}

	// 是否有可用网络
	public static boolean checkNetWork(Context con) {
		// Returns false when there is no connectivity service, no active network, or the active
		// network is not connected.
		NetworkInfo info = getNetworkInfo(con);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络："wifi"、"mobile"或其他类型名，无网络时返回null
	 */
	public static String getCurrentNetWorkState(Context con) {
		NetworkInfo info = getNetworkInfo(con);
		if (info == null || !info.isConnected()) {
			return null;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		// Any other connected type returns its type name in lower case; valueOf turns a null name
		// into "null" instead of throwing.
		return String.valueOf(info.getTypeName()).toLowerCase();
	}

	private static NetworkInfo getNetworkInfo(Context con) {
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated the same as having no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static String getStr(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 按宽度等比缩放图片的布局参数
	 */
	public static LinearLayout.LayoutParams getLayoutParams(Bitmap bm, int width) {
		// Keeps the bitmap's aspect ratio. The long cast stops width times height from overflowing
		// int before the division: width 720 with a 400x300 bitmap gives 720 * 300 / 400 = 540. A
		// bitmap of width 0 would divide by zero.
		int height = (int) ((long) width * bm.getHeight() / bm.getWidth());
		return new LinearLayout.LayoutParams(width, height);
	}

	public static LinearLayout.LayoutParams getLinearLayoutParams(Bitmap bm, int width) {
		return getLayoutParams(bm, width);
	}

	public static FrameLayout.LayoutParams getFrameLayoutLayoutParams(Bitmap bm, int width) {
		LinearLayout.LayoutParams lp = getLayoutParams(bm, width);
		// Reuses the computed size for a view inside a FrameLayout.
		return new FrameLayout.LayoutParams(lp.width, lp.height);
	}

	/**
	 * 读取保存的登录用户，没有时返回null
	 */
	public static Member getUserInfo(Context con) {
		String json = con.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).getString(USER_KEY, null);
		// With no stored JSON the user counts as logged out; otherwise Gson rebuilds the Member
		// from its saved form.
		return json == null ? null : new Gson().fromJson(json, Member.class);
	}

	/**
	 * 保存登录用户；传null即清除（退出登录）
	 */
	public static void saveUserInfo(Member m, Context con) {
		SharedPreferences.Editor editor = con.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).edit();
		if (m == null) {
			editor.remove(USER_KEY);
		} else {
			editor.putString(USER_KEY, new Gson().toJson(m));
		}
		// commit writes synchronously, so a following getUserInfo sees the change.
		editor.commit();
	}
}
