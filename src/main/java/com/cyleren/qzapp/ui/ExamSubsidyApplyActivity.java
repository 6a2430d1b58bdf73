/*
 * Form for applying for an exam-certificate subsidy. The submit button runs registerSub, which
 * checks that the exam time has the yyyy-MM-dd shape and that the three required fields are
 * filled, and shows a toast when a check fails. When both checks pass, it puts the username, an
 * encrypted password, every form field and the spinner's selected exam type into a parameter map.
 * The map goes to registerExamSub. On success a toast confirms it and the screen closes, so the
 * list screen refreshes on resume; on error the server message is shown and the form stays open.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.utils.StringUtils;
import com.cyleren.qzapp.widget.AlertToast;

import java.util.HashMap;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

import org.json.JSONObject;

public class ExamSubsidyApplyActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "SubsidesApply";
    private TextView tv_title;
    private Button btn_submit;
    private ImageButton head_back;
    private EditText et_exam_name, et_unit_name, et_exam_website, et_exam_fee, et_exam_fee_comment, et_exam_time, et_train_fee, et_statement;
    private Spinner et_exam_type;

    @Override
    protected String activityTag() {
        return ExamSubsidyApplyActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_subsidy_apply);
        et_exam_name = (EditText) findViewById(R.id.et_exam_name);
        et_unit_name = (EditText) findViewById(R.id.et_unit_name);
        et_exam_website = (EditText) findViewById(R.id.et_exam_website);
        et_exam_type = (Spinner) findViewById(R.id.et_exam_type);
        et_exam_fee = (EditText) findViewById(R.id.et_exam_fee);
        et_exam_fee_comment = (EditText) findViewById(R.id.et_exam_fee_comment);
        et_exam_time = (EditText) findViewById(R.id.et_exam_time);
        et_train_fee = (EditText) findViewById(R.id.et_train_fee);
        et_statement = (EditText) findViewById(R.id.et_statement);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_title = (TextView) findViewById(R.id.head_title);
        tv_title.setText("职业考证补贴");
        btn_submit.setOnClickListener(this);
        head_back = (ImageButton) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                registerSub();
                break;
            case R.id.head_back:
                UIHelper.closeCurrent(this);
                break;
        }
    }

    private void registerSub() {
        HashMap<String, Object> params = new HashMap<>();

        // The listener is built before validation but is only passed on when every check passes.
        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onSuccess(MResponse mResponse) {
                JSONObject response = mResponse.jsonObject;
                System.out.println(response.toString());
                AlertToast toast = new AlertToast(FrameworkController.getInstance(), "申请成功");
                toast.show();
                UIHelper.closeCurrent(ExamSubsidyApplyActivity.this);

            }

            @Override
            public void onError(MResponse mResponse) {
                System.out.println(mResponse.errorMsg);
                AlertToast toast = new AlertToast(FrameworkController.getInstance(), mResponse.errorMsg);
                toast.show();
            }
        };
        // exam date must be in yyyy-MM-dd form
        String rule="^\\d{4}-\\d{2}-\\d{2}$";
        // The regex checks only the shape, not calendar validity; "9999-99-99" passes. An empty
        // field fails this check first, so the date message wins over the required-field message.
        if(!et_exam_time.getText().toString().matches(rule)){
            new AlertToast(this,"请正确输入时间").show();
       }else if (et_exam_name.getText().toString().equals("") || et_exam_fee.getText().toString().equals("") || et_train_fee.getText().toString().equals("")) {
            new AlertToast(this, "请填写必填字段").show();
        } else {
            String username = SharedPreferencesHelper.getString(ConnectConstant.USER_NAME, "");
            params.put(ConnectConstant.USER_NAME, SharedPreferencesHelper.getString(ConnectConstant.USER_NAME, ""));
            // The stored password is passed through user_encrypt_password together with the
            // username, and that result is what goes into the request instead of the raw stored
            // value.
            params.put(ConnectConstant.PASSWORD, StringUtils.user_encrypt_password(username, SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, "")));
            params.put(ConnectConstant.EXAM_NAME, et_exam_name.getText().toString());
            params.put(ConnectConstant.UNIT_NAME, et_unit_name.getText().toString());
            params.put(ConnectConstant.EXAM_WEBSITE, et_exam_website.getText().toString());
            // The exam type is the text of the spinner's current selection rather than its index.
            params.put(ConnectConstant.EXAM_TYPE, et_exam_type.getSelectedItem().toString());
            params.put(ConnectConstant.EXAM_FEE, et_exam_fee.getText().toString());
            params.put(ConnectConstant.EXAM_FEE_COMMENT, et_exam_fee_comment.getText().toString());
            params.put(ConnectConstant.TRAIN_FEE, et_train_fee.getText().toString());
            params.put(ConnectConstant.EXAM_TIME, et_exam_time.getText().toString());
            params.put(ConnectConstant.STATEMENT, et_statement.getText().toString());

            // Sends the finished map; the result arrives through the listener built above.
            ServiceConnectManager.registerExamSub(params, iResponseListener);
        }
    }
}
