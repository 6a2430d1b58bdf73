/*
 * A ListView subclass with the two usual constructors and no behaviour of its own, so layouts can
 * name it.
 */
package com.cyleren.qzapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 首页的列表，高度由ViewUtils.setListViewHeightBasedOnChildren按行数设置
 */
public class HomeCustomListView extends ListView {

	public HomeCustomListView(Context context) {
		super(context);
	}

	public HomeCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
