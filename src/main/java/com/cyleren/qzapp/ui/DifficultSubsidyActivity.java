/*
 * Shows the signed-in user's hardship subsidy records as rows in a table. onCreate wires the title
 * and back button, then loadData fills the header cells and the user's name and ID and sends the
 * subsidy request with the stored credentials. The request answers through a listener that hides
 * the progress bar in both outcomes. On success the JSON is turned into models and appended to
 * subsidyModels, and buildTable adds one row per model. On error a toast shows the server's
 * message.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.SubsidyModel;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.utils.DataTranslatorUtil;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.widget.AlertToast;
import com.google.common.collect.Lists;

import java.util.List;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

public class DifficultSubsidyActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton head_back;
    private TextView tv_title;
    private TableLayout tb;
    private TextView name, id, t_detail, t_money;
    /**
     * Results are appended with addAll rather than replaced, so this list holds every model
     * received over the activity's life, and buildTable walks the whole of it.
     */
    private List<BaseModel> subsidyModels = Lists.newArrayList();
    private ProgressBar loading_bar;

    @Override
    protected String activityTag() {
        return DifficultSubsidyActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_list);

        tv_title = (TextView) findViewById(R.id.head_title);
        tv_title.setText("困难补助");

        head_back = (ImageButton) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
        loadData();
    }

    /**
     * Binds the header views before the request goes out, so the table header and user details are
     * visible while the progress bar runs; the rows come later from the listener.
     */
    private void loadData() {
        loading_bar.setVisibility(View.VISIBLE);

        tb = (TableLayout) findViewById(R.id.tb);
        name = (TextView) findViewById(R.id.name);
        id = (TextView) findViewById(R.id.id);
        t_detail = (TextView) findViewById(R.id.t_detail);
        // The detail header cell spans two columns to match the name cell that buildTable adds
        // with span 2, so the header stays lined up with the data columns below it.
        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.span = 2;
        t_detail.setLayoutParams(params);
        t_detail.setText("补助名称");
        t_money = (TextView) findViewById(R.id.t_money);
        t_money.setText("金额");

        // The returned model is cast to UserInfoModel and its nested user object is read directly
        // for the name and student ID lines.
        UserInfoModel userinfo = (UserInfoModel) UIHelper.getUserInfoModel();
        name.setText("姓名：" + userinfo.user.name);
        id.setText("学号：" + userinfo.user.id);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onSuccess(MResponse mResponse) {

                loading_bar.setVisibility(View.INVISIBLE);
                Log.i("diffSubsidy", mResponse.jsonObject.toString());
                // The whole response object is handed to the translator, which yields the subsidy
                // list for this user.
                subsidyModels.addAll(DataTranslatorUtil.jsonObjectTransferToSubsidyModel(mResponse.jsonObject));
                buildTable();
            }

            @Override
            public void onError(MResponse mResponse) {
                loading_bar.setVisibility(View.INVISIBLE);
                new AlertToast(FrameworkController.getInstance(), mResponse.errorMsg).show();
            }
        };
        // Username and password come from shared preferences and fall back to empty strings when
        // nothing has been saved.
        ServiceConnectManager.requestDifficultSubsidyInfo(SharedPreferencesHelper.getString(ConnectConstant.USER_NAME, ""), SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""), listener);


    }

    /**
     * Builds one row per model: subsidy name spanning two columns, then date, then amount. Each
     * BaseModel is cast to SubsidyModel, so the list must hold only that type.
     */
    public void buildTable() {
        for (BaseModel model : subsidyModels) {
            TableRow tableRow = new TableRow(this);
            TextView tv1 = new TextView(this);
            tv1.setWidth(3);
            tv1.setText(((SubsidyModel) model).getName());
            tv1.setTextSize(15);
            tv1.setGravity(Gravity.CENTER_HORIZONTAL);   //数据居中
            tv1.setTextColor(this.getResources().getColor(R.color.content_color));

            TextView tv2 = new TextView(this);
            tv2.setWidth(2);
            tv2.setText(((SubsidyModel) model).date);
            tv2.setGravity(Gravity.CENTER_HORIZONTAL);   //日期居中
            tv2.setTextSize(15);
            tv2.setTextColor(this.getResources().getColor(R.color.content_color));
            TextView tv3 = new TextView(this);
            tv3.setWidth(1);
            tv3.setText(((SubsidyModel) model).getAmount());
            tv3.setGravity(Gravity.CENTER_HORIZONTAL);   //数据居中
            tv3.setTextSize(15);
            // Up to three lines for the amount cell, so a long value wraps instead of being cut to
            // one line.
            tv3.setMaxLines(3);//样式设置
            tv3.setTextColor(this.getResources().getColor(R.color.content_color));

            // Span 2 for the name cell matches the header's detail cell set up in loadData.
            TableRow.LayoutParams params = new TableRow.LayoutParams();
            params.span = 2;
            tableRow.addView(tv1, params);
            tableRow.addView(tv2);
            tableRow.addView(tv3);
            // Rows are appended after the children already in the layout, so they appear below the
            // header.
            tb.addView(tableRow);//在TableLayout上添加TableRow
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; it closes the screen through
        // UIHelper.
        switch (v.getId()) {
            case R.id.head_back:
                UIHelper.closeCurrent(this);
                break;
        }
    }
}
