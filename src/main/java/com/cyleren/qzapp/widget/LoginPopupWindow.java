/*
 * Shows a full-screen login form as a popup, fills the user and password fields from shared
 * preferences, checks that neither is empty and sends them to ServiceConnectManager.login. On
 * success it closes the loading dialog and the popup and sets FrameworkController.isLogin. If
 * remember is ticked it passes the credentials and today's date to
 * FrameworkController.ConfigLogin. It then parses the JSON reply into a UserInfoModel with Gson,
 * may start an avatar download, stores the model on UIHelper and finally calls
 * LoginInterface.SuccessLogin. The back button or a release below the form closes the popup.
 */
package com.cyleren.qzapp.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.AppManager;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.api.LoginInterface;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.utils.StringUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

import org.json.JSONObject;

public class LoginPopupWindow extends PopupWindow {
	LayoutInflater inflater;
	Context context;
	private View mView;
	private EditText et_user;
	private EditText et_password;
	private CheckBox tv_remember;
	private Button btn_login;
	private ImageButton head_back;
	private TextView head_title;
	private LoginInterface loginInterface;

	public LoginPopupWindow(Context con,LoginInterface login_in) {
		super(con);
		context = con;
		loginInterface=login_in;
		inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent before loadData runs, because every findViewById in loadData
		// looks inside mView.
		mView = inflater.inflate(R.layout.login, null);

		// 设置弹出窗体的View
		loadData();

	}

	private void loadData() {
		head_back = (ImageButton) mView.findViewById(R.id.head_back);
		head_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dismiss();
			}
		});
		head_title = (TextView) mView.findViewById(R.id.head_title);
		head_title.setText("登录");
		btn_login = (Button) mView.findViewById(R.id.btn_login);
		et_user = (EditText) mView.findViewById(R.id.et_user);
		// Both fields default to an empty string, so they start blank when nothing has been saved
		// under "username" or "password".
		SharedPreferences sp=SharedPreferencesHelper.getSharedPreferences();
		et_user.setText(sp.getString("username",""));
		et_password = (EditText) mView.findViewById(R.id.et_password);
		et_password.setText(sp.getString("password",""));
		tv_remember = (CheckBox) mView.findViewById(R.id.tv_remember);
		
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The checkbox state decides later, in the success callback, whether ConfigLogin
				// is called.
				boolean needRemember = false;
				if (tv_remember.isChecked()) {
					needRemember = true;
				}
				String userName = et_user.getText().toString();
				String password = et_password.getText().toString();
				goToLogin(userName,  password,  needRemember);
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimTop);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mView.setOnTouchListener(touchListener);

	}

	/**
	 * Consumes every touch by returning true, and dismisses only on ACTION_UP below login_layout.
	 * The y value is relative to mView; for example, with a bottom of 600 a release at y 750
	 * closes the popup and a release at 400 does not.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int bottom = mView.findViewById(R.id.login_layout).getBottom();
			int y = (int) event.getY();
			if (event != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (y > bottom) {
						dismiss();
					}
					break;
				default:
					break;
				}
			}
			return true;
		}
	};
	
	private void goToLogin(final String userName, final String password,
			final boolean needRemember) {
		// Built on the activity AppManager reports as current, but shown only once both fields
		// pass the empty checks below.
		final LoadingDialog dialog=new LoadingDialog(AppManager.getAppManager().currentActivity());
		// 判断登录名为空
		if (StringUtils.isEmpty(userName)) {
			new AlertToast(FrameworkController.getInstance(), "用户名不能为空")
					.show();
		}
		// 判断密码为空
		else if (StringUtils.isEmpty(password)) {
			new AlertToast(FrameworkController.getInstance(), "密码不能为空")
					.show();
		} else {
                 dialog.show();
				IResponseListener iResponseListener = new IResponseListener() {
					public void onSuccess(MResponse mResponse) {
						try {
							dialog.dismiss();
							dismiss();
							JSONObject response = mResponse.jsonObject;
							UserInfoModel response_model = new UserInfoModel();
							AlertToast toast = new AlertToast(
									FrameworkController.getInstance(), "登录成功了！");
							toast.show();
							FrameworkController.isLogin = true;
							// The previously saved user name is read before ConfigLogin is called.
							// If it differs from the name just used, photo_version is set to -1.
							String rememberedUserId = SharedPreferencesHelper
									.getString("username", "");
							if (needRemember) {
								// Records the login day as year-month-day text for ConfigLogin.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								String date = sdf.format(new Date());
								FrameworkController.ConfigLogin(userName,
										password, date);
							}
							if (!userName.equals(rememberedUserId)) {
								SharedPreferencesHelper.storePreferences(
										"photo_version", -1);
							}
							Gson gson = new Gson();
							response_model = gson.fromJson(
									response.toString(), UserInfoModel.class);
							// Integer.parseInt throws NumberFormatException for null as well as
							// non-numeric text, so both cases leave newVersion at -1.
							int newVersion = -1;// 版本为空或非数字时不下载头像
							try {
								newVersion = Integer
										.parseInt(response_model.user.icon_version);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

							// The download is requested only when UIHelper.isNeedUpdatePhoto
							// accepts the new version, and it is keyed by the typed user name.
							if (UIHelper.isNeedUpdatePhoto(newVersion)) {
								FrameworkController
										.getInstance()
										.DownloadImage(
												"http://www.campus.example/app/"+
												"user_download_icon_interface.php?user_id="
														+ userName, newVersion);
							}
							// Set before SuccessLogin so the callback can read the parsed user
							// data.
							UIHelper.UserInfoModel=response_model;
							loginInterface.SuccessLogin();

						} catch (Exception e) {
							// Any failure in the success path, including Gson parsing or a null
							// user field, is rethrown unchecked.
							throw new RuntimeException(e);
						}
					}

					@Override
					public void onError(MResponse mResponse) {
						// On failure both the popup and the loading dialog close, and the server's
						// errorMsg is shown as a toast.
						dismiss();
						dialog.dismiss();
						AlertToast toast = new AlertToast(
								FrameworkController.getInstance(),
								mResponse.errorMsg);
						toast.show();
					}
				};
				ServiceConnectManager.login(userName, password, iResponseListener);
		}
	}
	

}
