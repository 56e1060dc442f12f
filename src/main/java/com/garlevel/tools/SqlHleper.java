/*
 * Keeps the user's favourite news in a local SQLite table. Each method opens its own helper, does
 * one insert, page query or delete, and closes the helper in finally. The UNIQUE id column plus
 * replace-on-conflict means saving the same news twice leaves a single row, moved to the newest
 * position.
 */
package com.garlevel.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garlevel.domain.NewsPub;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏（SQLite）
 */
public class SqlHleper {

	static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context con) {
			// Database file zslj.db at schema version 1; onUpgrade below makes no changes.
			super(con, "zslj.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id自增，重复收藏时替换旧行并排到最前
			db.execSQL("CREATE TABLE collect(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE, title TEXT, stype INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public void addCollect(NewsPub news, Context ctx) {
		// A null news item is ignored without opening the database.
		if (news == null) {
			return;
		}
		DBHelper helper = new DBHelper(ctx);
		try {
			ContentValues values = new ContentValues();
			values.put("id", news.getId());
			values.put("title", news.getTitle());
			values.put("stype", news.getStype());
			// REPLACE deletes the row holding the same news id and inserts a fresh one with a
			// larger _id, so a re-saved item sorts first.
			helper.getWritableDatabase().insertWithOnConflict("collect", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			helper.close();
		}
	}

	/**
	 * 分页取收藏，最新的在前，page从1开始；出错返回null
	 */
	public List<NewsPub> getNewsList(Context ctx, int page, int size) {
		DBHelper helper = new DBHelper(ctx);
		try {
			Cursor c = helper.getReadableDatabase().rawQuery("SELECT id, title, stype FROM collect ORDER BY _id DESC LIMIT ? OFFSET ?",
					new String[] { String.valueOf(size), String.valueOf((page - 1) * size) });
			List<NewsPub> list = new ArrayList<NewsPub>();
			while (c.moveToNext()) {
				NewsPub news = new NewsPub();
				news.setId(c.getInt(0));
				news.setTitle(c.getString(1));
				// A NULL stype column is passed on as null rather than 0.
				news.setStype(c.isNull(2) ? null : c.getInt(2));
				list.add(news);
			}
			c.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			// Any error returns null, so callers can tell a failure from an empty page.
			return null;
		} finally {
			helper.close();
		}
	}

	public void deleteNews(int id, Activity act) {
		DBHelper helper = new DBHelper(act);
		try {
			// Deletes by news id, not by the row's _id.
			helper.getWritableDatabase().delete("collect", "id = ?", new String[] { String.valueOf(id) });
		} finally {
			helper.close();
		}
	}
}
