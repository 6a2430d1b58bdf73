/*
 * Keeps notices in a local SQLite table and maps rows to and from NoticeModel. A caller constructs
 * it with a Context, calls open() to set the db handle that every data method uses, runs insert,
 * query, update or delete calls, and then calls close(). Both query methods hand their cursor to
 * ConvertToNotice, which builds the array and closes the cursor. The nested helper creates the
 * table on first use and rebuilds it empty when the version changes.
 */
package com.cyleren.qzapp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyleren.qzapp.model.NoticeModel;

public class DBUtil {

	public static final String KEY_ID = "_id";
	public static final String KEY_TITLE = "title"; // 标题
	public static final String KEY_CONTENT = "content";// 内容
	public static final String KEY_TIME = "time";// 时间点
	public static final String KEY_EVENT_ID = "event_id";
	public static final String KEY_TYPE = "type";// 类型
	public static final String KEY_STATUS = "status";// 状态
	
	private static final String DB_NAME = "notice.db";

	private static final String DB_TABLE = "noticeList";

	private static final int DB_VERSION = 1;

	private final Context context;

	private DBOpenHelper dbOpenHelper;

	/**
	 * Null until open() runs and again after close(); the data methods use it without a null
	 * check, so open() must come first.
	 */
	private SQLiteDatabase db;

	/**
	 * 构造函数
	 *
	 * @param _context
	 */
	public DBUtil(Context _context) {
		this.context = _context;
	}

	public void close() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * 打开数据库，无法写入时以只读方式打开
	 *
	 * @throws SQLiteException
	 */
	public void open() throws SQLiteException {
		dbOpenHelper = new DBOpenHelper(context, DB_NAME, null, DB_VERSION);

		try {
			db = dbOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			// Falls back to a read-only handle, on which the insert, update and delete calls
			// cannot succeed.
			db = dbOpenHelper.getReadableDatabase();
		}
	}

	/**
	 * 插入一条记录
	 *
	 * @param notice
	 */
	public long insert(NoticeModel notice) {
		ContentValues newValues = new ContentValues();
		newValues.put(KEY_TITLE, notice.Title);
		newValues.put(KEY_CONTENT, notice.Content);
		newValues.put(KEY_TIME, notice.Time);
		newValues.put(KEY_EVENT_ID, notice.event_id);
		newValues.put(KEY_TYPE, notice.type);
		newValues.put(KEY_STATUS, notice.status);

		// Returns the new row's _id, which SQLite assigns through autoincrement, or -1 if the
		// insert fails.
		return db.insert(DB_TABLE, null, newValues);
	}

	/**
	 * 查询整张表的数据
	 * 
	 * @return
	 */
	public NoticeModel[] queryAllData() {
		// Rows come back newest first by the time column; when the table has no rows the result is
		// null rather than an empty array.
		Cursor results = db
				.query(DB_TABLE,
						new String[] { KEY_ID, KEY_TITLE, KEY_CONTENT, KEY_TIME, KEY_EVENT_ID, KEY_TYPE, KEY_STATUS },
						null, null, null, null,
						KEY_TIME + " desc");
		return ConvertToNotice(results);
	}

	/**
	 * 按照ID查询
	 * 
	 * @param id
	 * @return
	 */
	public NoticeModel[] queryOneData(long id) {
		// The id is a long, so the where clause is a plain numeric test such as _id=42; the result
		// is an array of at most one element, or null when no row matches.
		Cursor results = db.query(DB_TABLE,
				new String[] { KEY_ID, KEY_TITLE, KEY_CONTENT, KEY_TIME, KEY_EVENT_ID,  KEY_TYPE, KEY_STATUS
				},
				KEY_ID + "=" + id, null, null, null, null);
		return ConvertToNotice(results);
	}

	/**
	 * 转换类型
	 * 
	 * @param cursor
	 * @return
	 */
	private NoticeModel[] ConvertToNotice(Cursor cursor) {

		// The array is sized from getCount() and filled in one pass from the first row, and the
		// cursor is closed on both return paths, so callers never close it.
		int resultCounts = cursor.getCount();

		if (resultCounts == 0 || !cursor.moveToFirst()) { // 如果数据表为空
			cursor.close();
			return null;
		}

		NoticeModel[] notices = new NoticeModel[resultCounts];

		for (int i = 0; i < resultCounts; i++) {
			notices[i] = new NoticeModel();

			// Column 0 is _id because both queries list KEY_ID first in their projection; the
			// other fields are looked up by name.
			notices[i].ID = cursor.getInt(0);
			notices[i].Title = cursor.getString(cursor.getColumnIndex(KEY_TITLE));
			notices[i].Content = cursor.getString(cursor.getColumnIndex(KEY_CONTENT));
			notices[i].Time = cursor.getString(cursor.getColumnIndex(KEY_TIME));
			notices[i].event_id = cursor.getString(cursor.getColumnIndex(KEY_EVENT_ID));
			notices[i].type = cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
			notices[i].status = cursor.getInt(cursor.getColumnIndex(KEY_STATUS));
					

			cursor.moveToNext();
		}
		cursor.close();

		return notices;
	}

	/**
	 * 从数据表中删除所有记录
	 *
	 * @return
	 */
	public long deleteAllData() {
		return db.delete(DB_TABLE, null, null);
	}

	// 删除一条记录
	public long deleteOneData(long id) {
		return db.delete(DB_TABLE, KEY_ID + "=" + id, null);
	}

	// 修改一条记录
	public long updateOneData(long id, NoticeModel notice) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(KEY_TITLE, notice.Title);
		updateValues.put(KEY_CONTENT, notice.Content);
		updateValues.put(KEY_TIME, notice.Time);
		updateValues.put(KEY_EVENT_ID, notice.event_id);
		updateValues.put(KEY_TYPE, notice.type);
		updateValues.put(KEY_STATUS, notice.status);

		// Overwrites all six data columns of the matching row and returns the number of rows
		// changed, which is 0 when no row has that id.
		return db.update(DB_TABLE, updateValues, KEY_ID + "=" + id, null);
	}

	private static class DBOpenHelper extends SQLiteOpenHelper {

		/**
		 * 构造函数
		 *
		 * @param context
		 * @param name
		 * @param factory
		 * @param version
		 */
		public DBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Schema built from the KEY_ constants; title and event_id are not null, so inserting or
		 * updating with either field null fails.
		 */
		private static final String DB_CREATE = "create table " + DB_TABLE
				+ " (" + KEY_ID + " integer primary key autoincrement, " + KEY_TITLE
				+ " text not null, " + KEY_CONTENT + " integer,"
				+ KEY_TIME + " float," + KEY_EVENT_ID + " text not null,"
				+ KEY_TYPE + " integer," + KEY_STATUS + " integer"
				+ ");";

		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(DB_CREATE);
		}

		/**
		 * 数据库升级
		 */
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) {
			// Any version change discards every stored notice, then onCreate recreates the empty
			// table.
			_db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
			onCreate(_db);
		}
	}

}
