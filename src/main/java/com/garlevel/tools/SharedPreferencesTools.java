/*
 * Reads and writes string values in private SharedPreferences files; the single-value getter takes
 * key before file, while saveValue takes file before key.
 */
package com.garlevel.tools;

import android.content.Context;

import java.util.Map;

/**
 * SharedPreferences读写
 */
public class SharedPreferencesTools {

	// 该文件的全部键值
	public static Map<String, ?> getValue(Context con, String file) {
		return con.getSharedPreferences(file, Context.MODE_PRIVATE).getAll();
	}

	// 没有时返回null
	public static String getValue(Context con, String key, String file) {
		return con.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void saveValue(Context con, String file, String key, String value) {
		// commit writes synchronously, so the value is stored before the method returns.
		con.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
