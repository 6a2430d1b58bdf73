/*
 * Crops a bitmap to a centred circle, stores and reads it as PNG bytes in the per-user table that
 * DatabaseHelper creates, and sends the same PNG bytes to a server with an HTTP POST. toPng is the
 * shared encoder for both the database path and the upload path.
 */
package com.cyleren.qzapp.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.cyleren.FrameworkController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 头像的裁圆、本地数据库存取与上传
 */
public class SaveBitmap {

	/**
	 * 取图片中间的正方形裁成圆形
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The side is the shorter edge and the crop is centred: for a 300×200 bitmap, size is 200,
		// left is 50 and top is 0, so columns 50 to 250 are kept.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first so that SRC_IN then keeps bitmap pixels only where the circle
		// is opaque; the corners stay transparent, which needs the ARGB_8888 config.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	private static byte[] toPng(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		return os.toByteArray();
	}

	public static void SaveBitmapToDatabase(String userId, Bitmap bitmap, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.KEY_USER_ID, userId);
		values.put(DatabaseHelper.KEY_PHOTO, toPng(bitmap));
		// replace inserts or overwrites by the user_id primary key, so saving again for the same
		// user still leaves one row.
		db.replace(FrameworkController.TableName, null, values);
	}

	public static Bitmap GetBitmapFromDatabase(String userId, SQLiteDatabase db) {
		Cursor cursor = db.query(FrameworkController.TableName, new String[] { DatabaseHelper.KEY_PHOTO },
				DatabaseHelper.KEY_USER_ID + "=?", new String[] { userId }, null, null, null);
		try {
			// A user with no row gets null rather than an exception, and the finally block closes
			// the cursor on both paths.
			if (!cursor.moveToFirst())
				return null;
			byte[] data = cursor.getBlob(0);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 以POST方式上传PNG格式的头像，返回是否成功
	 */
	public static boolean uploadFile(Bitmap bitmap, String url) {
		try {
			byte[] data = toPng(bitmap);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "image/png");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			// Any status other than 200, or any exception on the way, gives false.
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
