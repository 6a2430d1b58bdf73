/*
 * Shows a full-screen popup form for applying to a job, with a height field and a spare-time
 * field. The constructor inflates the layout and loadData wires it up, restoring both fields from
 * preferences; every dismiss saves them back, so a closed form reopens with the same draft. Submit
 * sends the job id and both fields with the stored user name and password through
 * ServiceConnectManager. Success closes the popup, notifies the AccessInterface and replaces the
 * host screen with the user center, while an error only shows a toast and leaves the form open.
 */
package com.cyleren.qzapp.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.api.AccessInterface;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.ui.UserCenterEmployActivity;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.google.common.collect.Maps;

import java.util.HashMap;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

public class ApplyJobPopupwindow extends PopupWindow {

    Context context;
    private View mView;
    private Button btn_cancel;
    private Button btn_submit;
    private String id;
    private EditText et_job_height, et_job_sparetime;
    LayoutInflater inflater;
    private AccessInterface accessInterface;

    public ApplyJobPopupwindow(Context con, String job_id, AccessInterface inter) {
        super(con);
        context = con;
        id = job_id;
        accessInterface = inter;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.apply_job, null);
        loadData();
    }

    @Override
    public void dismiss() {
        // Runs on cancel, on an outside release and after a successful submit alike, so the typed
        // text is stored even after the application went through.
        HashMap<String, Object> params = Maps.newHashMap();
        params.put("height_text", et_job_height.getText().toString());
        params.put("spare_time_text", et_job_sparetime.getText().toString());
        SharedPreferencesHelper.storePreferenceMap(params);
        super.dismiss();
    }

    private void loadData() {
        //设置View
        this.setContentView(mView);
        //设置宽度
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置高度
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        //设置可获取焦点
        this.setFocusable(true);
        //设置动画
        this.setAnimationStyle(R.style.AnimTop);
        //设置背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        //点击内容区域以外时关闭
        mView.setOnTouchListener(touchListener);

        btn_submit = (Button) mView.findViewById(R.id.btn_submit);
        et_job_height = (EditText) mView.findViewById(R.id.et_job_height);
        et_job_sparetime = (EditText) mView.findViewById(R.id.et_job_sparetime);

        // The empty-string default means the first opening shows blank fields.
        String height_text = SharedPreferencesHelper.getString("height_text", "");
        if (height_text != null) {
            et_job_height.setText(height_text);
        }
        String sparetime_text = SharedPreferencesHelper.getString("spare_time_text", "");
        if (sparetime_text != null) {
            et_job_sparetime.setText(sparetime_text);
        }
        btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
        // No input check is made here; empty fields are sent as empty strings.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerJob(id, et_job_height.getText().toString(), et_job_sparetime.getText().toString());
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
     * As a field initializer this is assigned after super(con) and before the constructor body
     * calls loadData, which installs it on the root view.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // "bottom" is the bottom edge of ll. Releasing a touch above its top or below its
            // bottom closes the popup; touches beside it are ignored.
            int bottom = mView.findViewById(R.id.ll).getBottom();
            // Example: with ll spanning y 300 to 900, a release at y 950 or y 120 dismisses, while
            // a release at y 500 does not.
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
            // Always returning true consumes the gesture from ACTION_DOWN on, which keeps the root
            // view receiving events up to ACTION_UP.
            return true;
        }
    };

    private void registerJob(String job_id, String height, String spare_time) {
        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onSuccess(MResponse mResponse) {
                System.out.println(mResponse.jsonObject.toString());
                // Dismiss runs first, saving the draft, and the toast takes
                // FrameworkController.getInstance() as its context rather than the popup's.
                dismiss();
                AlertToast toast = new AlertToast(FrameworkController.getInstance(),
                        "申请成功");
                toast.show();
                accessInterface.SuccessApply();
                // The context passed to the constructor must be an Activity for this cast to work.
                UIHelper.replaceActivity((Activity) context, UserCenterEmployActivity.class);
            }

            @Override
            public void onError(MResponse mResponse) {
                System.out.println(mResponse.errorMsg);
                AlertToast toast = new AlertToast(FrameworkController.getInstance(),
                        mResponse.errorMsg);
                toast.show();
            }
        };
        // Credentials are read from preferences at submit time, falling back to empty strings if
        // none are saved.
        ServiceConnectManager.registerJob(SharedPreferencesHelper.getString(ConnectConstant.USER_NAME, ""),
                SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""),
                job_id, height, spare_time, iResponseListener);
    }


}
