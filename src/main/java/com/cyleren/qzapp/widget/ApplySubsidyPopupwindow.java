/*
 * Shows a full-screen popup that asks for the reason and amount of a temporary hardship subsidy
 * application. loadData restores the last draft reason from preferences, hides the checkbox and
 * sets the labels, and dismiss saves the draft and asks the RefreshInterface to refresh. Submit
 * rejects an empty reason with a toast; otherwise it sends the subsidy id and reason with the
 * stored credentials through ServiceConnectManager. Both the success and the error replies close
 * the popup and show a toast, and only success calls the AccessInterface.
 */
package com.cyleren.qzapp.widget;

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
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.api.AccessInterface;
import com.cyleren.qzapp.api.RefreshInterface;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.utils.StringUtils;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

public class ApplySubsidyPopupwindow extends PopupWindow {

	Context context;
	private View mView;
	private Button btn_cancel;
	private Button btn_reason_submit;
	private EditText et_reason;
	private String id;
	LayoutInflater inflater;
	private AccessInterface accessInterface;
	private RefreshInterface refresh;
	private CheckBox cb_reason;
	private TextView request_reason,reason_hint;

	public ApplySubsidyPopupwindow(Context con, String sub_id,
			AccessInterface inter, RefreshInterface ref) {
		super(con);
		context = con;
		id = sub_id;
		accessInterface = inter;
		refresh = ref;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.reason, null);
		loadData();
	}

	/**
	 * Every dismissal, whether by cancel, by an outside release or by either server reply, stores
	 * the reason and calls refresh.SuccessRefresh, so the caller refreshes even when nothing was
	 * submitted.
	 */
	@Override
	public void dismiss() {
		SharedPreferencesHelper.storePreferences("sub_reason_text",
				et_reason.getText().toString());
		refresh.SuccessRefresh();
		super.dismiss();
	}

	@SuppressWarnings("deprecation")
	private void loadData() {
		// 设置View
		this.setContentView(mView);
		// 设置宽度
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置高度
		this.setHeight(LayoutParams.MATCH_PARENT);

		// 设置可获取焦点
		this.setFocusable(true);
		// 设置动画
		this.setAnimationStyle(R.style.AnimTop);
		// 设置背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 点击内容区域以外时关闭
		mView.setOnTouchListener(touchListener);
		btn_reason_submit = (Button) mView.findViewById(R.id.btn_reason_submit);
		et_reason = (EditText) mView.findViewById(R.id.et_reason);

		String reason_text = SharedPreferencesHelper.getString("sub_reason_text",
				"");
		if (reason_text != null) {
			et_reason.setText(reason_text);
		}

		cb_reason = (CheckBox) mView.findViewById(R.id.cb_reason);
		// The reason layout includes a checkbox that this form never shows.
		cb_reason.setVisibility(View.GONE);
		
		reason_hint=(TextView) mView.findViewById(R.id.reason_hint);
		reason_hint.setText("请您填写申请此次临时困难补助的理由");
		
		request_reason=(TextView) mView.findViewById(R.id.request_reason);
		request_reason.setText("申请理由以及金额");
		
		btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
		btn_reason_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty reason shows a toast and keeps the popup open without sending anything.
				if (StringUtils.isEmpty(et_reason.getText().toString())) {
					AlertToast toast = new AlertToast(
							FrameworkController.getInstance(), "理由不可以为空哦");
					toast.show();
				} else {
					doRegister(id, et_reason.getText().toString());
				}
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
	 * Same outside-release rule as the job popup: a release above ll's top or below its bottom
	 * dismisses, which also saves the draft and requests a refresh.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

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
				}
			}
			// Returning true keeps the root view receiving the gesture through ACTION_UP.
			return true;
		}
	};
	
	/**
	 * sub_id carries the subsidy id given to the constructor.
	 */
	private void doRegister(String sub_id, String str_reason) {
		IResponseListener iResponseListener;
		iResponseListener = new IResponseListener() {
			@Override
			public void onSuccess(MResponse mResponse) {
				// Dismissing before the toast means the draft is saved and a refresh requested
				// before the AccessInterface hears of success.
				dismiss();
				System.out.println(mResponse.jsonObject.toString());
				AlertToast toast = new AlertToast(
						FrameworkController.getInstance(), "申请成功");
				toast.show();
				accessInterface.SuccessApply();
			}

			@Override
			public void onError(MResponse mResponse) {
				// Unlike the job popup, an error also closes the form; the typed reason survives
				// through the preference that dismiss saves.
				dismiss();
				AlertToast toast = new AlertToast(
						FrameworkController.getInstance(), mResponse.errorMsg);
				toast.show();
			}
		};
		// The user name and password come from preferences, falling back to empty strings.
		ServiceConnectManager.registerTmpSub(SharedPreferencesHelper.getString(
				ConnectConstant.USER_NAME, ""), SharedPreferencesHelper
				.getString(ConnectConstant.PASSWORD, ""), sub_id, str_reason,
				iResponseListener);
	}
}
