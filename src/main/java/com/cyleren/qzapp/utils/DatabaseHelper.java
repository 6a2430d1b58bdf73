/*
 * Opens the database file named by the caller and creates its single table keyed by user id, one
 * photo blob per user, which SaveBitmap reads and writes.
 */
package com.cyleren.qzapp.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyleren.FrameworkController;

/**
 * 头像数据库帮助类：每个用户一行头像
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_PHOTO = "photo";

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + FrameworkController.TableName + " (" + KEY_USER_ID
				+ " TEXT PRIMARY KEY, " + KEY_PHOTO + " BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and every stored photo, then recreates it empty, so raising
		// VERSION clears all saved rows.
		db.execSQL("DROP TABLE IF EXISTS " + FrameworkController.TableName);
		onCreate(db);
	}
}
