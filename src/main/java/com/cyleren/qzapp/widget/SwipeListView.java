/*
 * A ListView whose rows can be dragged left by up to right_width to reveal a strip on their right.
 * dispatchTouchEvent decides once per gesture whether it is horizontal, then scrolls the touched
 * row itself instead of passing the moves on. At most one row is open, held in mShownView.
 */
package com.cyleren.qzapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.cyleren.qzapp.R;

/**
 * 行可左滑的ListView：横向滑动一行时把该行左移right_width，露出行右边的删除按钮
 */
public class SwipeListView extends ListView {

	private int mRightViewWidth;// 右侧隐藏部分的宽度
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private Boolean mIsHorizontal;// null: 方向未定
	private View mTouchView;// 当前触摸的行
	private View mShownView;// 已露出右侧的行

	public SwipeListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		mRightViewWidth = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width, 0);
		a.recycle();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsHorizontal = null;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// pointToPosition gives an adapter position while getChildAt needs the index among the
			// visible children, hence the first visible position is subtracted.
			mTouchView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			// 点到别的行时收起已打开的行
			if (mShownView != null && mShownView != mTouchView)
				hideRight(mShownView);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsHorizontal == null && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
				// The direction is fixed once, when either axis first passes the touch slop, and
				// counts as horizontal only if x moved more than y and a row was touched.
				mIsHorizontal = Math.abs(dx) > Math.abs(dy) && mTouchView != null;
				if (mIsHorizontal) {
					// 取消列表和子控件的按下状态，之后的事件由本控件处理
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				} else if (mShownView != null) {
					hideRight(mShownView);
				}
			}
			if (Boolean.TRUE.equals(mIsHorizontal)) {
				// An open row starts from right_width, so dragging it right closes it: with a
				// width of 200, a dx of 50 gives x = 150, and the result is clamped to
				// 0..right_width.
				int start = mTouchView == mShownView ? mRightViewWidth : 0;
				int x = Math.max(0, Math.min(mRightViewWidth, start - (int) dx));
				mTouchView.scrollTo(x, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, a leftward drag opens the row fully and any other ends it closed. The
			// event is consumed, and the list already got a cancel, so no row click fires.
			if (Boolean.TRUE.equals(mIsHorizontal)) {
				mIsHorizontal = null;
				// 左滑露出，右滑收回
				if (dx < 0)
					showRight(mTouchView);
				else
					hideRight(mTouchView);
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showRight(View view) {
		if (mShownView != null && mShownView != view)
			hideRight(mShownView);
		view.scrollTo(mRightViewWidth, 0);
		mShownView = view;
	}

	private void hideRight(View view) {
		view.scrollTo(0, 0);
		if (view == mShownView)
			mShownView = null;
	}

	/**
	 * 删除一行后把该行滑回原位（行会被复用）
	 */
	public void deleteItem(View view) {
		if (view != null)
			hideRight(view);
		if (mShownView != null)
			hideRight(mShownView);
	}
}
