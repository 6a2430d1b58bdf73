/*
 * Lists the user's home-tutoring records and lets the user delete one by swiping. refreshData
 * sends the stored credentials to the server and collects the entries Object0, Object1 and so on
 * into a new list that replaces dataArray. loadData then binds a new StateItemAdapter to that
 * list. A confirmed delete calls cancelEdu with the entry id and records deletePosition, and on
 * success SuccessDelete drops the row and the entry. The list reloads on create and on every
 * resume.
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
import com.cyleren.qzapp.api.StateItemAdapter;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.EducationModel;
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

/**
 * <手机端控制器>
 */
public class UserCenterEduActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tv_title;
	private TextView tv_edu_none;
	private SwipeListView lv;
	private StateItemAdapter adapter;
	private ImageButton head_back;
	private ProgressBar loading_bar;
	private List<BaseModel> dataArray = new ArrayList<>();
	/**
	 * Stays -1 until a delete is confirmed, then holds the dataArray index of the entry sent for
	 * deletion.
	 */
	private int deletePosition = -1;

	@Override
	protected String activityTag() {
		return UserCenterEduActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_edu);
		loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
		tv_title = (TextView) findViewById(R.id.head_title);
		tv_title.setText("我的家教");
		head_back = (ImageButton) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);

		refreshData();
	}

	private void refreshData() {

		loading_bar.setVisibility(View.VISIBLE);
		IResponseListener iResponseListener = new IResponseListener() {
			@Override
			public void onSuccess(MResponse mResponse) {
				loading_bar.setVisibility(View.INVISIBLE);
				JSONObject response = mResponse.jsonObject;
				Log.i("responseMess", response.toString());
				try {
					List<BaseModel> list = new ArrayList<>();
					int i = 0;
					// The loop stops at the first missing index, so Object0 and Object2 without
					// Object1 yield one entry. Reassigning dataArray to a new list is matched by
					// the new adapter that loadData builds over it.
					while (response.has("Object" + i)) {
						JSONObject object = response
								.getJSONObject("Object" + i);
						list.add(DataTranslatorUtil
								.getModelByJsonobject(object));
						i++;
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
				System.out.println(mResponse.errorMsg);
				// The server's error text is shown unchanged, using the framework-wide instance as
				// the toast's context.
				AlertToast toast = new AlertToast(FrameworkController
						.getInstance(), mResponse.errorMsg);
				toast.show();

			}
		};

		ServiceConnectManager.requestUserEduInfo(SharedPreferencesHelper
				.getString(ConnectConstant.USER_NAME, ""),SharedPreferencesHelper
				.getString(ConnectConstant.PASSWORD, ""), iResponseListener);
	}

	private void loadData() {
		tv_edu_none = (TextView) findViewById(R.id.tv_edu_none);
		lv = (SwipeListView) findViewById(R.id.lv);
		// The empty hint shows only when the response held no entries.
		if (dataArray.size() > 0)
			tv_edu_none.setVisibility(View.GONE);
		else
			tv_edu_none.setVisibility(View.VISIBLE);
		adapter = new StateItemAdapter(this, dataArray, true);
		adapter.setOnRightItemClickListener(new StateItemAdapter.onRightItemClickListener() {

			@Override
			public void onRightItemClick(View v, final int position) {
				new AlertDialog.Builder(UserCenterEduActivity.this)
						.setTitle("我的家教")
						.setMessage("确定删除？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The entry is looked up when confirm is pressed, and
										// cancel leaves everything unchanged.
										EducationModel model = (EducationModel) dataArray
												.get(position);
										cancelEdu(model.getId());
										// Set after the request is sent; SuccessDelete reads it
										// from the success callback.
										deletePosition = position;
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).show();
			}

		});

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	private void cancelEdu(String edu_id) {

		IResponseListener iResponseListener = new IResponseListener() {
			@Override
			public void onSuccess(MResponse mResponse) {

				System.out.println(mResponse.jsonObject.toString());
				AlertToast toast = new AlertToast(FrameworkController
						.getInstance(), "删除成功");
				toast.show();
				// Only a successful response removes the row. On error the entry stays and the
				// server's message is shown.
				SuccessDelete();
			}

			@Override
			public void onError(MResponse mResponse) {
				Log.e("deleteEduError", mResponse.errorMsg);
				AlertToast toast = new AlertToast(FrameworkController
						.getInstance(), mResponse.errorMsg);
				toast.show();
			}
		};

		ServiceConnectManager.cancelEdu(SharedPreferencesHelper
				.getString(ConnectConstant.USER_NAME, ""),SharedPreferencesHelper
				.getString(ConnectConstant.PASSWORD, ""),edu_id, iResponseListener);
	}

	@Override
	public void onBackPressed() {
		// Back and the header back button both replace this screen with the user center rather
		// than just closing it.
		UIHelper.replaceActivity(this, UserCenterActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			UIHelper.replaceActivity(this, UserCenterActivity.class);
			break;
		}
	}

	/**
	 * Called from cancelEdu's success callback. The child index is the position minus the first
	 * visible position, so position 7 with row 5 at the top gives child 2. That child view goes to
	 * lv.deleteItem before the adapter is told the data changed.
	 */
	public void SuccessDelete() {

		// The row view is looked up by deletePosition, counted from the first visible row, before
		// the data entry at the same index is removed. Both steps use the index from the confirmed
		// dialog.
		lv.deleteItem(lv.getChildAt(deletePosition - lv.getFirstVisiblePosition()));
		dataArray.remove(deletePosition);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int potision, long id) {

		// Opens details for the tapped entry; potision indexes dataArray directly.
		UIHelper.pushDetailActivity(this, dataArray.get(potision));
	}

	@Override
	protected void onResume() {
		// onCreate also calls refreshData, and Android resumes right after creating, so the first
		// open sends two requests. Coming back from a detail screen reloads the list.
		super.onResume();
		refreshData();
	}
}
