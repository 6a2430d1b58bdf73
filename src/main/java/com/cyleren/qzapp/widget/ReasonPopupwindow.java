/*
 * Popup that collects a reason text and a checkbox flag for the item given as edu_id, then submits
 * them through ServiceConnectManager.registerEdu with the user name and password stored in
 * preferences. The reason text is written to preferences on every dismiss and read back in
 * loadData, so a draft survives closing and reopening. A successful submit shows a toast, replaces
 * the current activity with UserCenterEduActivity and then calls AccessInterface.SuccessApply. The
 * context passed in must be an Activity, because the success path casts it.
 */
package com.cyleren.qzapp.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.api.AccessInterface;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.ui.UserCenterEduActivity;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

public class ReasonPopupwindow extends PopupWindow {
	Context context;
	LayoutInflater inflater;
	private View mView;
	private EditText et_reason;
	private CheckBox cb_reason;
	private Button btn_reason_submit;
	private Button btn_cancel;
	private String id;
	private AccessInterface accessInterface;
	public ReasonPopupwindow(Context con, String edu_id,AccessInterface inter) {
		super(con);
		context = con;
		id = edu_id;
		accessInterface=inter;
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.reason, null);

		loadData();

	}

	/**
	 * Every close path goes through here: cancel, a tap outside, success or error. Each one saves
	 * the current text under "reason_text".
	 */
	@Override
	public void dismiss() {
		SharedPreferencesHelper.storePreferences("reason_text",
				et_reason.getText().toString());
		super.dismiss();
	}

	private void loadData() {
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

		btn_reason_submit = (Button) mView.findViewById(R.id.btn_reason_submit);
		et_reason = (EditText) mView.findViewById(R.id.et_reason);
		String reason_text = SharedPreferencesHelper
				.getString("reason_text", "");
		// getString is given "" as its default, so on first use the field is simply set empty.
		if (reason_text != null) {
			et_reason.setText(reason_text);
		}
		cb_reason = (CheckBox) mView.findViewById(R.id.cb_reason);
		
		btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);

		btn_reason_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sent as star_service: "1" when the box is ticked, otherwise "0".
				String flag = "0";
				if (cb_reason.isChecked()) {
					flag = "1";
				}
				doRegister(id, flag,
						et_reason.getText().toString());

			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				dismiss();
			}

		});
	}

	/**
	 * 重写onTouch方法实现监听器
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Dismisses on ACTION_UP outside the vertical band of ll and consumes all events. For
			// example, with top 200 and bottom 800, releases at y 150 or 900 close the popup and a
			// release at 500 keeps it open.
			int bottom = mView.findViewById(R.id.ll).getBottom();
			int top = mView.findViewById(R.id.ll).getTop();
			int y = (int) event.getY();
			if (event != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (y > bottom || y < top) {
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
	private void doRegister(String edu_id, String star_service, String str_reason) {
		IResponseListener iResponseListener = new IResponseListener() {
			@Override
			public void onSuccess(MResponse mResponse) {
				dismiss();
				System.out.println(mResponse.jsonObject.toString());
				AlertToast toast = new AlertToast(
						FrameworkController.getInstance(), "申请成功");
				toast.show();
				// Casts the constructor's context, so a non-Activity context fails here after the
				// toast.
				UIHelper.replaceActivity((Activity)context, UserCenterEduActivity.class);
				accessInterface.SuccessApply();
			}

			@Override
			public void onError(MResponse mResponse) {
				dismiss();
				AlertToast toast = new AlertToast(
						FrameworkController.getInstance(), mResponse.errorMsg);
				toast.show();
			}
		};
		// The credentials come from preferences under ConnectConstant.USER_NAME and PASSWORD and
		// default to empty strings.
		ServiceConnectManager.registerEdu(SharedPreferencesHelper.
				getString(ConnectConstant.USER_NAME, ""),
				SharedPreferencesHelper.
				getString(ConnectConstant.PASSWORD, ""),
				edu_id, star_service, str_reason, iResponseListener);

	}
}
