/*
 * Builds the More tab screen: onCreate sets the layout, title, footer and header, then loadData
 * wires each entry to onClick and shows the installed version name. Taps on department phone,
 * policy and about push their screens, while feedback needs a logged-in user. If
 * FrameworkController.isLogin is false, the login screen is shown with loginInterface, and its
 * SuccessLogin callback resumes the same path. GoToFeedBack posts the stored password and user id
 * as a USER_GET_MESSAGE request; on success it opens the feedback screen with the translated
 * response models.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.widget.AlertToast;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.api.LoginInterface;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.config.ServiceIdentifierEnum;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.utils.DataTranslatorUtil;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;

import cymenex.framework.InitializerFramework;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;

/**
 * 更多界面
 * 
 */
public class MoreActivity extends BaseActivity implements OnClickListener {
	/**
	 * 登录成功后的回调
	 */
	private LoginInterface loginInterface;

	/**
	 * 标题
	 */
	private TextView tv_title;

	/**
	 * 院系服务电话
	 */
	private Button btn_department_phone;

	/**
	 * 版本
	 */
	private LinearLayout ll_check_version;

	private TextView tv_versoin;

	/**
	 * 政策
	 */
	private Button btn_policy;

	/**
	 * 关于
	 */
	private Button btn_about;

	/**
	 * 意见反馈
	 */
	private Button btn_feedback;

	@Override
	protected String activityTag() {
		return MoreActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more);

		tv_title = (TextView) findViewById(R.id.head_title);

		tv_title.setText("更多");

		initFooter(R.id.menu_more);

		initHeader();

		loadData();
	}

	private void loadData() {
		// Built once here and handed to UIHelper.showLogin when feedback is tapped while logged
		// out. After login it reads the cached user info and calls GoToFeedBack, just as the
		// logged-in branch of onClick does.
		loginInterface = new LoginInterface() {

			@Override
			public void SuccessLogin() {
				UserInfoModel userinfoModel = (UserInfoModel) UIHelper
						.getUserInfoModel();
				GoToFeedBack(SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""),
						userinfoModel.user.id);
			}

		};
		btn_department_phone = (Button) findViewById(R.id.btn_department_phone);
		btn_department_phone.setOnClickListener(this);

		ll_check_version = (LinearLayout) findViewById(R.id.ll_check_version);
		ll_check_version.setOnClickListener(this);

		tv_versoin = (TextView) findViewById(R.id.tv_versoin);
		// The version text is read at runtime from the framework's package info, so it always
		// follows the installed build's versionName.
		tv_versoin.setText("当前版本：v"
				+ FrameworkController.getInstance().getPackageInfo().versionName);

		btn_policy = (Button) findViewById(R.id.btn_policy);
		btn_policy.setOnClickListener(this);

		btn_about = (Button) findViewById(R.id.btn_about);
		btn_about.setOnClickListener(this);

		btn_feedback = (Button) findViewById(R.id.btn_feedback);
		btn_feedback.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		// Back does not use the default finish; it goes to HomeActivity through
		// UIHelper.replaceActivity.
		UIHelper.replaceActivity(this, HomeActivity.class);
	}

	private void GoToFeedBack(String password, String userId) {
		IResponseListener mIFrameworkResponseListener = new IResponseListener() {

			@Override
			public void onSuccess(final MResponse response) {
				// The response's JSON object is translated into BaseModel items, copied into a
				// fresh list and passed to the feedback screen.
				List<BaseModel> itemDataList = Lists.newArrayList();
				itemDataList.addAll(DataTranslatorUtil
						.jsonObjectTransferToBaseModel(response.jsonObject));
				UIHelper.pushFeedbackActivity(MoreActivity.this, itemDataList);

			}

			@Override
			public void onError(MResponse response) {
				// On failure the feedback screen is not opened; a toast shows the error.
				System.out.println("error");
				new AlertToast(MoreActivity.this, response.errorMsg).show();
			}
		};

		MRequest request = new MRequest();
		request.identify = ServiceIdentifierEnum.USER_GET_MESSAGE
				.getIdentify();

		// The request body is a map keyed by ConnectConstant names, and the user id is sent under
		// the USER_NAME key.
		HashMap<String, Object> params = Maps.newHashMap();

		params.put(ConnectConstant.USER_NAME, userId);
		params.put(ConnectConstant.PASSWORD, password);

		request.object = params;

		// Sent through the framework's custom HTTP POST command, with the listener above receiving
		// the result. Code after this call cannot assume the feedback screen is open.
		FrameworkController.getInstance().executeCommand(
				mIFrameworkResponseListener, request,
				InitializerFramework.HTTP_CUSTOM_POST_CMD_ID);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_department_phone:
			UIHelper.pushNewActivity(this, MoreDepartmentPhoneActivity.class);
			break;
		case R.id.btn_policy:
			UIHelper.pushNewActivity(this, MorePolicyActivity.class);
			break;
		case R.id.btn_feedback:
			// Feedback depends on the cached UserInfoModel and the stored password, so it is
			// requested only when FrameworkController.isLogin is set. Otherwise login runs first
			// and loginInterface finishes the job.
			if (FrameworkController.isLogin) {
				UserInfoModel userinfoModel = (UserInfoModel) UIHelper
						.getUserInfoModel();
				GoToFeedBack(SharedPreferencesHelper
						.getString(ConnectConstant.PASSWORD, ""), userinfoModel.user.id);
			}else{
				UIHelper.showLogin(this, loginInterface);
			}

			break;
		case R.id.btn_about:
			UIHelper.pushNewActivity(this, AboutActivity.class);
			break;
		}

	}
}
