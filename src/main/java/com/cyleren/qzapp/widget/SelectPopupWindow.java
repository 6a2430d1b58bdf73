/*
 * Builds a full-width popup with a single list of option strings. Each string is placed in its own
 * map under "title", and a SimpleAdapter binds that key to item_title in item_select rows. The
 * window wraps its content height, is focusable and has a transparent background. It sets no click
 * handling; callers attach listeners through getListView.
 */
package com.cyleren.qzapp.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.cyleren.qzapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPopupWindow extends PopupWindow {
	LayoutInflater inflater;
	private View mView;
	ListView lv;

	public SelectPopupWindow(Context con, String[] option) {
		super(con);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		// Keeps the array order, so list position i shows option[i]; an empty array gives an empty
		// list.
		for (int i = 0; i < option.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", option[i]);
			data.add(map);
		}
		inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.select, null);
		lv = (ListView) mView.findViewById(R.id.lv);
		SimpleAdapter adapter = new SimpleAdapter(con, data, R.layout.item_select,
				new String[] { "title" }, new int[] { R.id.item_title });
		lv.setAdapter(adapter);

		// 设置弹出窗体的View
		this.setContentView(mView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}
	/**
	 * Callers use this to add item listeners; positions match the indexes of the option array.
	 */
	public ListView getListView(){
		return lv;
	}

}
