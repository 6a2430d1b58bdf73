/*
 * Shows the signed-in user's own job postings in a swipe list and lets the user open or delete
 * each one. refreshData requests the postings with the stored user name and password, turns the
 * numbered response objects into models, replaces dataArray and then calls loadData to rebuild the
 * adapter. A swipe-button delete asks for confirmation, sends the cancel request and records
 * deletePosition, which SuccessDelete later uses to drop the row. Tapping a row fetches that
 * posting's detail and pushes the detail screen, and the list is requested again on every
 * onResume.
 */
package com.cyleren.qzapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.cyleren.qzapp.model.NoticeAdvertiseModel;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.utils.DataTranslatorUtil;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.widget.AlertToast;
import com.cyleren.qzapp.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

import org.json.JSONException;
import org.json.JSONObject;

/***** 
 * 用户中心我的招聘Activity
 */
public class UserCenterEmployActivity extends BaseActivity implements View.OnClickListener, DeleteItemInterface, AdapterView.OnItemClickListener {
	@Override
	protected String activityTag() {
		return UserCenterEmployActivity.class.getName();
	}

	private SwipeListView lv;
	private TextView tv_employ_none;
	private ImageButton head_back;
	private TextView tv_title;
	private ProgressBar loading_bar;

	/**
	 * Replaced as a whole on each successful refresh, so positions from the adapter and
	 * deletePosition always index the list from the latest load.
	 */
	private List<BaseModel> dataArray = new ArrayList<BaseModel>();
	private StateItemAdapter adapter;

	/**
	 * Stays -1 until the user confirms a delete, and then holds the list position that
	 * SuccessDelete removes.
	 */
	private int deletePosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_employ);

		tv_title = (TextView) findViewById(R.id.head_title);
		tv_title.setText("我的招聘");
		head_back = (ImageButton) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);
		loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
		tv_employ_none = (TextView) findViewById(R.id.tv_employ_none);
	
		refreshData();
	}

	/**
	 * 自定义适配器 载入数据
	 */
	private void loadData() {
		tv_employ_none = (TextView) findViewById(R.id.tv_employ_none);
		lv = (SwipeListView) findViewById(R.id.lv);

		// 获取数据model
		UserInfoModel userInfoModel = (UserInfoModel) UIHelper.getUserInfoModel();
		// The empty-state text is hidden before each request, so it becomes visible again only
		// when the new list has no items.
		if (dataArray.size() == 0) {
			tv_employ_none.setVisibility(View.VISIBLE);
		}
		// A new adapter is built on every load over the current dataArray, and the delete listener
		// below is attached to it again each time.
		adapter = new StateItemAdapter(UserCenterEmployActivity.this, dataArray, false);

		// set click listener
		adapter.setOnRightItemClickListener(new StateItemAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, final int position) {
				new AlertDialog.Builder(UserCenterEmployActivity.this).setTitle("我的招聘").setMessage("确定删除？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The position captured from the swipe callback indexes dataArray,
								// and the item is cast to NoticeAdvertiseModel, the only type
								// refreshData puts there.
								NoticeAdvertiseModel model = (NoticeAdvertiseModel) dataArray.get(position);
								// Passing this activity as the DeleteItemInterface makes a
								// successful cancel call back into SuccessDelete.
								delete_job(model.getId(), UserCenterEmployActivity.this);

								deletePosition = position;
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();

			}
		});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	/**
	 * 调用请求数据
	 */
	private void refreshData() {
		loading_bar.setVisibility(View.VISIBLE);
		// The placeholder is hidden while loading, and loadData decides whether to show it once
		// the data arrives.
		tv_employ_none.setVisibility(View.INVISIBLE);
		IResponseListener iResponseListener = new IResponseListener() {

			@Override
			public void onSuccess(MResponse mResponse) {
				loading_bar.setVisibility(View.INVISIBLE);
				JSONObject response = mResponse.jsonObject;
				Log.i("responseMess", response.toString());

				try {
					List<BaseModel> list = new ArrayList<BaseModel>();
					// Reads keys "Object0", "Object1" and so on, stopping at the first missing
					// index; a response holding Object0 and Object1 gives two items, while one
					// holding Object0 and Object2 gives only one.
					for (int i = 0; response.has("Object" + i); i++) {
						JSONObject object = response.getJSONObject("Object" + i);
						NoticeAdvertiseModel model = (NoticeAdvertiseModel) DataTranslatorUtil.getModelByJsonobject(object);
						// 设置model的是否是展示详细model的变量
						model.setMyDetail(false);

						list.add(model);
					}
					dataArray = list;
					loadData();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(MResponse mResponse) {
				loading_bar.setVisibility(View.INVISIBLE);

				// 测试用！
				System.out.println(mResponse.errorMsg);
				AlertToast toast = new AlertToast(FrameworkController.getInstance(), mResponse.errorMsg);
				toast.show();
			}
		};
		// Credentials come from shared preferences with an empty string as the default when none
		// are stored.
		ServiceConnectManager.requestUserJobInfo(SharedPreferencesHelper.getString(ConnectConstant.USER_NAME, ""),
				SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""), iResponseListener);
	}

	/**
	 * 调用删除接口
	 */
	private void delete_job(String job_id, final DeleteItemInterface inter) {
		IResponseListener iResponseListener = new IResponseListener() {

			@Override
			public void onSuccess(MResponse mResponse) {
				// 测试用！
				System.out.println(mResponse.jsonObject.toString());
				AlertToast toast = new AlertToast(FrameworkController.getInstance(), "删除成功");
				toast.show();
				inter.SuccessDelete();
			}

			@Override
			public void onError(MResponse mResponse) {
				// 测试用！
				System.out.println(mResponse.errorMsg);
				AlertToast toast = new AlertToast(FrameworkController.getInstance(), mResponse.errorMsg);
				toast.show();
			}

		};
		ServiceConnectManager.cancelJob(SharedPreferencesHelper.getString(ConnectConstant.USER_NAME, ""),
				SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""), job_id, iResponseListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			// The header back button replaces this screen with the user center instead of only
			// finishing it, matching onBackPressed below.
			UIHelper.replaceActivity(this, UserCenterActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		UIHelper.replaceActivity(this, UserCenterActivity.class);
	}

	/***
	 * 实现接口
	 */
	@Override
	public void SuccessDelete() {
		// getChildAt takes an on-screen index, so the list position is shifted by the first
		// visible position; deleting position 5 while position 3 is at the top removes child 2.
		lv.deleteItem(lv.getChildAt(deletePosition - lv.getFirstVisiblePosition()));
		// The row view is removed first, and then the model at the same index, followed by a
		// notify so the adapter matches.
		dataArray.remove(deletePosition);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int potision, long id) {
		loading_bar.setVisibility(View.VISIBLE);

		// The tapped item's id is read before the request, and the response handler builds its own
		// model from the reply.
		NoticeAdvertiseModel model = (NoticeAdvertiseModel) dataArray.get(potision);
		IResponseListener iResponseListener = new IResponseListener() {

			@Override
			public void onSuccess(MResponse mResponse) {
				NoticeAdvertiseModel model = new NoticeAdvertiseModel();
				JSONObject response = mResponse.jsonObject;
				// A detail model is built and opened only when the reply carries a "state" key;
				// otherwise only the progress bar is hidden.
				if (response.has("state")) {
					try {
						// The reply is tagged with type "2" before going through
						// DataTranslatorUtil, and the result is cast to NoticeAdvertiseModel.
						response.put("type", "2");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					model = (NoticeAdvertiseModel) DataTranslatorUtil.getModelByJsonobject(response);
					model.setMyDetail(true);
					UIHelper.pushDetailActivity(UserCenterEmployActivity.this, model);

				}
				loading_bar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onError(MResponse mResponse) {
				loading_bar.setVisibility(View.INVISIBLE);
				AlertToast toast = new AlertToast(UserCenterEmployActivity.this, "获取详细信息错误");
				toast.show();
			}

		};
		ServiceConnectManager.requestMyEmployeeDetail(model.id, iResponseListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so a fresh launch sends two list requests, and returning
		// from the detail screen reloads the list.
		refreshData();
	}
}
