/*
 * Lists the user's book subsidy applications and lets the user open, apply for or delete one.
 * refreshData requests the list with the stored user name and password, turns the numbered
 * Object0, Object1, ... entries of the reply into models and rebuilds the list through loadData. A
 * right-side action on a row checks the application's state and, for an unapproved one, confirms
 * and sends a cancel request; on success SuccessDelete removes the row locally using the position
 * saved in deletePosition.
 */
package com.cyleren.qzapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.api.DeleteItemInterface;
import com.cyleren.qzapp.api.StateItemAdapter;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.BookSubsidyModel;
import com.cyleren.qzapp.utils.DataTranslatorUtil;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.widget.AlertToast;
import com.cyleren.qzapp.widget.SwipeListView;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSubsidyActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DeleteItemInterface {
	private List<BaseModel> dataArray = new ArrayList<BaseModel>();
	private SwipeListView lv;
	private ImageButton head_back;
	private ProgressBar loading_bar;
	private StateItemAdapter adapter;
	private Button btn_apply;
	/**
	 * Set just before the cancel request and read in SuccessDelete; it holds the adapter position
	 * of the row being deleted.
	 */
	private int deletePosition;
	private TextView tv_sub_none;
	private TextView head_title;

	@Override
	protected String activityTag() {
		return BookSubsidyActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_subsidy);
		tv_sub_none = (TextView) findViewById(R.id.tv_sub_none);
		btn_apply = (Button) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(this);

		head_back = (ImageButton) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);
		loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
		// Stays hidden until loadData knows whether the list is empty.
		tv_sub_none.setVisibility(View.GONE);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("书籍补贴");
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apply:
			UIHelper.pushNewActivity(this, BookSubsidyApplyActivity.class);
			break;
		case R.id.head_back:
			UIHelper.closeCurrent(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Refetches the list each time the screen returns to the foreground, e.g. after the apply
		// screen is closed; on first start this runs right after the call in onCreate.
		refreshData();
		super.onResume();
	}

	private void refreshData() {
		loading_bar.setVisibility(View.VISIBLE);
		IResponseListener iResponseListener = new IResponseListener() {

			@Override
			public void onSuccess(MResponse mResponse) {
				loading_bar.setVisibility(View.INVISIBLE);
				JSONObject response = mResponse.jsonObject;
				System.out.println(response.toString());
				try {
					List<BaseModel> list = Lists.newArrayList();
					// A reply carrying a plain Object key is left unprocessed, keeping the current
					// list; otherwise keys Object0, Object1, ... are read in order until the first
					// missing index, so a gap ends the scan, e.g. Object0, Object1 and Object3
					// yield two models.
					if (!response.has("Object")) {
						// 得到项目列表
						int i = 0;
						while (response.has("Object" + i)) {
							JSONObject object = response.getJSONObject("Object"
									+ i);
							list.add(DataTranslatorUtil
									.getModelByJsonobject(object));
							++i;
						}
						// The list is replaced only after every entry has parsed; a JSONException
						// part way through leaves dataArray untouched.
						dataArray.clear();
						dataArray.addAll(list);
						loadData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(MResponse mResponse) {
				loading_bar.setVisibility(View.INVISIBLE);
				System.out.println(mResponse.errorMsg);

				AlertToast toast = new AlertToast(BookSubsidyActivity.this,
						mResponse.errorMsg);
				toast.show();
			}
		};
		ServiceConnectManager.requestBookSub(SharedPreferencesHelper.getString(
				ConnectConstant.USER_NAME, ""),
				SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""),
				iResponseListener);

	}

	private void loadData() {
		// Runs after every successful refresh: a new StateItemAdapter is set on the list each
		// time, and the empty-state text follows the item count.
		lv = (SwipeListView) findViewById(R.id.lv);
		if (dataArray.size() > 0) {
			tv_sub_none.setVisibility(View.GONE);
		} else {
			tv_sub_none.setVisibility(View.VISIBLE);
		}
		adapter = new StateItemAdapter(this, dataArray, true);
		adapter.setOnRightItemClickListener(new StateItemAdapter.onRightItemClickListener() {

			@Override
			public void onRightItemClick(View v, final int position) {
				// Deletion depends on the state text: a completed application (已完成) only shows a
				// toast, one not yet approved (未审批) asks for confirmation, and any other state is
				// treated as under approval and refused.
				switch (((BookSubsidyModel) dataArray.get(position)).getState()) {
				case "已完成":
					new AlertToast(BookSubsidyActivity.this, "已经完成，无法删除")
							.show();
					break;
				case "未审批":
					new AlertDialog.Builder(BookSubsidyActivity.this)
							.setTitle("书籍补贴")
							.setMessage("确定删除")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											BookSubsidyModel model = (BookSubsidyModel) dataArray
													.get(position);
											// Stored before the request so SuccessDelete knows
											// which row to drop once the server confirms.
											deletePosition = position;
											delete_sub(model.getId(),
													BookSubsidyActivity.this);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).show();
					break;
				default:
					new AlertToast(BookSubsidyActivity.this, "审批中，无法删除")
							.show();
					break;
				}
			}
		});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	private void delete_sub(String sub_id, final DeleteItemInterface inter) {
		IResponseListener iResponseListener = new IResponseListener() {
			@Override
			public void onSuccess(MResponse mResponse) {
				JSONObject response = mResponse.jsonObject;
				System.out.println(response.toString());
				AlertToast toast = new AlertToast(
						FrameworkController.getInstance(), "删除成功");
				toast.show();
				// Only a successful cancel changes the list; on error the row stays and the
				// message is shown.
				inter.SuccessDelete();
			}

			@Override
			public void onError(MResponse mResponse) {
				System.out.println(mResponse.errorMsg);
				AlertToast toast = new AlertToast(
						FrameworkController.getInstance(), mResponse.errorMsg);
				toast.show();
			}
		};
		ServiceConnectManager.cancelBookSub(SharedPreferencesHelper.getString(
				ConnectConstant.USER_NAME, ""),
				SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""),
				sub_id, iResponseListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UIHelper.pushDetailActivity(this, dataArray.get(position));
	}

	@Override
	public void SuccessDelete() {
		// getChildAt counts only visible rows, so the adapter position is shifted by the first
		// visible position; e.g. deleting item 5 while item 3 is at the top removes child 2. The
		// model is then removed and the adapter told to redraw.
		lv.deleteItem(lv.getChildAt(deletePosition - lv.getFirstVisiblePosition()));
		dataArray.remove(deletePosition);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		UIHelper.closeCurrent(this);
	}
}
