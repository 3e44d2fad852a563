/*
 * Stores one cached response text per user and request URL in a SQLite table, and HttpService uses
 * it to save successful GET replies. add replaces any row with the same user and URL, and query
 * returns null when there is none. Both methods close the helper's database when they finish, so
 * each call reopens it.
 */
package com.jaldania.litesdk.android.cache.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldania.litesdk.android.cache.vo.UserCacheVO;

/**
 * 用户缓存表；每次读写后关闭数据库
 */
public class UserCacheDao extends SQLiteOpenHelper {

	public UserCacheDao(Context context) {
		super(context, "cache.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key is what makes CONFLICT_REPLACE overwrite a row for the same
		// user and URL instead of adding a duplicate.
		db.execSQL("CREATE TABLE usercache (userid TEXT NOT NULL, url TEXT NOT NULL, result TEXT, PRIMARY KEY (userid, url))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 新增或覆盖
	 */
	public void add(UserCacheVO vo) {
		ContentValues values = new ContentValues();
		values.put("userid", vo.getUserid());
		values.put("url", vo.getUrl());
		values.put("result", vo.getResult());
		try {
			getWritableDatabase().insertWithOnConflict("usercache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			close();
		}
	}

	public UserCacheVO query(String userid, String url) {
		Cursor cursor = getReadableDatabase().query("usercache", new String[] { "result" },
				"userid = ? AND url = ?", new String[] { userid, url }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			UserCacheVO vo = new UserCacheVO();
			vo.setUserid(userid);
			vo.setUrl(url);
			vo.setResult(cursor.getString(0));
			return vo;
		} finally {
			cursor.close();
			// The cursor is closed before the database, and both closes run even after an early
			// return of null.
			close();
		}
	}
}
