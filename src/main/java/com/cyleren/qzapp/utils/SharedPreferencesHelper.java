/*
 * Wraps the single private preferences file named qzapp, reached through the application object,
 * and writes with commit, so the write has finished when the call returns. storePreferences saves
 * one key and storePreferenceMap saves many in a single commit. Integers are stored as ints and
 * everything else as strings, so getInt reads only values that were stored from an Integer.
 */
package com.cyleren.qzapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyleren.FrameworkController;

import java.util.Map;

/**
 * 全局唯一的SharedPreferences文件
 */
public class SharedPreferencesHelper {

	public static final String PREFERENCES_NAME = "qzapp";

	public static SharedPreferences getSharedPreferences() {
		return FrameworkController.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getSharedPreferences().getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return getSharedPreferences().getInt(key, defValue);
	}

	public static void storePreferences(String key, Object value) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		put(editor, key, value);
		editor.commit();
	}

	public static void storePreferenceMap(Map<String, Object> map) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			put(editor, entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	// Integer存为int，其余存为字符串
	private static void put(SharedPreferences.Editor editor, String key, Object value) {
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			// Other types become their toString text, so true is stored as the string "true" and a
			// Long is not readable through getInt; null is passed on as a null string, not as the
			// text "null".
			editor.putString(key, value == null ? null : value.toString());
		}
	}
}
