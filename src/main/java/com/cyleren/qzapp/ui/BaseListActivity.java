/*
 * Base for paged list screens backed by a PullDownView. configPullDownListView stores the request
 * identifier and model type, binds an ItemAdapter to dataArray and starts the first load. loadDate
 * records the load type and page, sends the request and shows a loading dialog; the response
 * listener converts the JSON to models and posts them to mUIHandler, which replaces or appends
 * dataArray according to that load type and refreshes the adapter. Pull-to-refresh and load-more
 * from the PullDownView re-enter loadDate with the matching type.
 */
package com.cyleren.qzapp.ui;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.AppManager;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.api.ItemAdapter;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.utils.DataTranslatorUtil;
import com.cyleren.qzapp.widget.AlertToast;
import com.cyleren.qzapp.widget.LoadingDialog;
import com.cyleren.qzapp.widget.PullDownView;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

public abstract class BaseListActivity extends BaseActivity implements
		View.OnClickListener, PullDownView.OnPullDownListener {

	private ListView mListView;// 数据列表组件
	private ItemAdapter adapter;// 数据列表适配器

	protected static final int DATA_LOAD = 1;
	protected static final int DATA_REFRESH = 2;
	protected static final int DATA_MORE = 3;
	protected LoadingDialog dialog;

	protected int pageSize = ConnectConstant.DEFAULT_QUANTITY;// 每次加载最大显示的数量
	protected int currentPage = ConnectConstant.DEFAULT_PAGE;// 当前页码
	private List<BaseModel> dataArray = Lists.newArrayList();
	protected Map<String, String> searchTitleMap = Maps.newHashMap();// 查询条件
	/**
	 * Shared between loadDate and both response callbacks; the callbacks read it to decide which
	 * pull-down indicator to close and how the handler merges the result.
	 */
	private int loadType = DATA_LOAD;// 判断是哪一个操作

	// 获得数据
	protected IResponseListener data_IResponseListener = new IResponseListener() {
		@Override
		public void onSuccess(MResponse mResponse) {
			dialog.dismiss();
			List<BaseModel> list = new ArrayList<BaseModel>();
			list.addAll(DataTranslatorUtil
					.jsonObjectTransferToBaseModel(mResponse.jsonObject));

			if (loadType == DATA_MORE) {
				mPullDownView.notifyDidMore();
			}
			if (loadType == DATA_REFRESH)
				mPullDownView.RefreshComplete();

			// The load type travels as the message's what, so the handler applies the merge rule
			// of whatever loadType holds when the response arrives.
			Message msg = mUIHandler.obtainMessage();
			msg.what = loadType;
			msg.obj = list;
			msg.sendToTarget();
		}

		@Override
		public void onError(MResponse mResponse) {
			dialog.dismiss();
			if (loadType == DATA_MORE) {
				// Undoes the increment made in onMore, so the next load-more asks for the same
				// page again; e.g. page 2 fails, currentPage returns to 1 and the next onMore
				// requests 2.
				currentPage--;
				mPullDownView.notifyDidMore();
			}
			if (loadType == DATA_REFRESH)
				mPullDownView.RefreshComplete();
			new AlertToast(FrameworkController.getInstance(),
					mResponse.errorMsg).show();
		}
	};

	private PullDownView mPullDownView;
	protected int identifier;
	protected int modelType;

	/**
	 * 配置列表控件
	 */
	protected void configPullDownListView(PullDownView pullDownView,
			int identify, int modelType,boolean isShowDetailImg) {

		identifier = identify;
		this.modelType = modelType;
		mPullDownView = pullDownView;

		dialog = new LoadingDialog(AppManager.getAppManager()
				.currentActivity());
		mPullDownView.setOnPullDownListener(this);

		mListView = mPullDownView.getListView();
		adapter = new ItemAdapter(this, dataArray,isShowDetailImg);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int location, long arg3) {

				// The ListView position is one ahead of the dataArray index here, e.g. the row at
				// position 1 opens dataArray item 0.
				onItemClickEvent(location - 1);
			}
		});
		mPullDownView.setShowFooter();
		mPullDownView.setShowHeader();
		loadDate(DATA_LOAD);
	}

	protected void onItemClickEvent(int location) {
		UIHelper.pushDetailActivity(BaseListActivity.this,
				dataArray.get(location));
	}

	// 点击输入框之外的地方，软键盘消失
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// Only a touch-down outside the focused EditText hides the keyboard; the event is
			// still dispatched in every case, so the touched view behaves normally.
			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// Bounds come from the view's window location plus its size; the comparisons are
			// strict, so a touch exactly on an edge counts as outside.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<BaseModel> mdataArray = (List<BaseModel>) msg.obj;
			if (mdataArray != null) {
				mPullDownView.setShowFooter();
				switch (msg.what) {
				case DATA_LOAD:
					dataArray.clear();
					if (mdataArray != null) {
						dataArray.addAll(mdataArray);
					}
					// Fewer rows than pageSize means there is no further page, so the load-more
					// footer is hidden; e.g. with pageSize 10 a reply of 7 items hides it.
					if (dataArray.size() < pageSize)
						mPullDownView.setHideFooter();
					break;
				// 下拉刷新
				case DATA_REFRESH:
					dataArray.clear();
					if (mdataArray != null) {
						dataArray.addAll(mdataArray);
					}
					if (dataArray.size() < pageSize)
						mPullDownView.setHideFooter();
					break;
				// 加载更多
				case DATA_MORE:
					if (mdataArray != null) {
						dataArray.addAll(mdataArray);
						// For load-more the check uses only the new batch, not the whole list,
						// since dataArray already holds earlier pages.
						if (mdataArray.size() < pageSize)
							mPullDownView.setHideFooter();
					}
					break;
				}
				// An empty batch has still cleared the list for a load or refresh before this
				// toast appears.
				if (mdataArray.size() == 0) {
					Toast.makeText(BaseListActivity.this, "这个，还没有", Toast.LENGTH_SHORT)
							.show();
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	protected void loadDate(int type) {
		loadType = type;
		// A first load or refresh always restarts from the default page; load-more keeps the page
		// onMore has just set.
		if (type == DATA_LOAD || type == DATA_REFRESH) {
			currentPage = ConnectConstant.DEFAULT_PAGE;
		}

		ServiceConnectManager.requestListData(identifier, data_IResponseListener,
				currentPage, modelType, searchTitleMap);
		dialog.show();
	}

	protected void setSearchTitle(String titleName, String titleValue) {
		searchTitleMap.put(titleName, titleValue);
	}

	@Override
	public void onBackPressed() {
		UIHelper.closeCurrent(this);
	}

	@Override
	public void onRefresh() {
		currentPage = ConnectConstant.DEFAULT_PAGE;
		loadDate(DATA_REFRESH);
	}

	@Override
	public void onMore() {
		// A page of 0 is treated as unset and replaced by the default page instead of being
		// incremented.
		if (currentPage == 0) {
			currentPage = ConnectConstant.DEFAULT_PAGE;
		} else
			currentPage++;
		loadDate(DATA_MORE);
	}

}
