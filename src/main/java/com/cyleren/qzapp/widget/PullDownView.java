/*
 * Wraps a ListView with a pull-to-refresh header and a tap-to-load footer. Touches on the list
 * drive the header through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and each
 * state moves the header by its top padding. A release past the header's height fires onRefresh,
 * and the caller must call RefreshComplete to get back to DONE. A tap on the footer fires onMore
 * until notifyDidMore. Pulling stays off until setShowHeader is called, and the footer is absent
 * until setShowFooter is called.
 */
package com.cyleren.qzapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyleren.qzapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、点击加载更多的列表。下拉头是列表的第一行(header)，“更多”是列表的footer
 */
public class PullDownView extends LinearLayout implements View.OnTouchListener {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	private static final int RATIO = 2;// 下拉阻力：手指移动距离与下拉头移动距离之比

	private ListView mListView;
	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private int mHeadHeight;
	private int mState = DONE;
	/**
	 * Stays false until setShowHeader, so until then onTouch ignores every event.
	 */
	private boolean mEnablePull = false;
	private boolean mRecording = false;
	private float mStartY;

	private View mFooterView;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;
	private boolean mLoadingMore = false;

	private OnPullDownListener mOnPullDownListener;

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);

		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 下拉头：用负的上边距藏起来
		mHeadView = inflater.inflate(R.layout.bar_pullhead, null);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// Measuring with unspecified sizes before layout gives the header's natural height; a
		// negative padding of that height hides it, and the same height is the pull needed to
		// release.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		setLastUpdated();
		changeHeadState(DONE);
		// The header is added as not selectable, so list position 0 is this view and data rows
		// start at 1.
		mListView.addHeaderView(mHeadView, null, false);

		// “更多”行：点击加载下一页
		mFooterView = inflater.inflate(R.layout.bar_pullfooter, null);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		// The footer's progress bar is found by type among the text view's siblings; if there is
		// none, mFooterProgressBar stays null and changeFooterState skips it.
		ViewGroup footerGroup = (ViewGroup) mFooterTextView.getParent();
		for (int i = 0; i < footerGroup.getChildCount(); i++) {
			if (footerGroup.getChildAt(i) instanceof ProgressBar)
				mFooterProgressBar = (ProgressBar) footerGroup.getChildAt(i);
		}
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that come while a load runs, or before a listener is set, are ignored, so
				// onMore fires at most once until notifyDidMore.
				if (mLoadingMore || mOnPullDownListener == null)
					return;
				mLoadingMore = true;
				changeFooterState();
				mOnPullDownListener.onMore();
			}
		});
		changeFooterState();

		mListView.setOnTouchListener(this);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/** 允许下拉刷新 */
	public void setShowHeader() {
		mEnablePull = true;
	}

	/** 显示“更多”行 */
	public void setShowFooter() {
		// The count covers every footer on the list, not only this one, and it keeps mFooterView
		// from being added twice.
		if (mListView.getFooterViewsCount() == 0)
			mListView.addFooterView(mFooterView, null, false);
	}

	/** 隐藏“更多”行（没有更多数据） */
	public void setHideFooter() {
		mListView.removeFooterView(mFooterView);
	}

	/** 刷新结束，收起下拉头 */
	public void RefreshComplete() {
		setLastUpdated();
		changeHeadState(DONE);
	}

	/** 加载更多结束 */
	public void notifyDidMore() {
		mLoadingMore = false;
		changeFooterState();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are not tracked while REFRESHING, so a second refresh cannot start until
		// RefreshComplete.
		if (!mEnablePull || mState == REFRESHING)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Tracking starts on the first DOWN or MOVE seen while row 0 is visible, so a drag
			// that scrolls the list back to its top starts the pull from that point.
			if (!mRecording && mListView.getFirstVisiblePosition() == 0) {
				mRecording = true;
				mStartY = event.getY();
			}
			if (mRecording && event.getAction() == MotionEvent.ACTION_MOVE) {
				// RATIO halves the finger travel: with a 100 px header, a 150 px drag gives an
				// offset of 75 (PULL_TO_REFRESH) and a 200 px drag gives 100 (RELEASE_TO_REFRESH).
				int offset = (int) (event.getY() - mStartY) / RATIO;
				int state = offset <= 0 ? DONE : offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				if (state != mState)
					changeHeadState(state);
				if (offset > 0) {
					// A top padding of the offset minus the header height slides the header down
					// with the finger, and setSelection(0) keeps the list at its top.
					mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
					mListView.setSelection(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			// Lifting after RELEASE_TO_REFRESH starts the refresh; lifting in PULL_TO_REFRESH
			// snaps the header back without a callback.
			if (mState == RELEASE_TO_REFRESH) {
				changeHeadState(REFRESHING);
				if (mOnPullDownListener != null)
					mOnPullDownListener.onRefresh();
			} else if (mState != DONE) {
				changeHeadState(DONE);
			}
			break;
		}
		// Returning false lets the ListView still handle every event, so normal scrolling carries
		// on alongside the pull.
		return false;
	}

	private void changeHeadState(int state) {
		mState = state;
		mHeadProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mArrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mArrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		switch (state) {
		case DONE:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mTipsTextView.setText("下拉刷新");
			break;
		case PULL_TO_REFRESH:
			mTipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mTipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mTipsTextView.setText("正在刷新...");
			break;
		}
	}

	private void changeFooterState() {
		mFooterTextView.setText(mLoadingMore ? "正在加载..." : "更多");
		if (mFooterProgressBar != null)
			mFooterProgressBar.setVisibility(mLoadingMore ? View.VISIBLE : View.GONE);
	}

	private void setLastUpdated() {
		mLastUpdatedTextView.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}
}
