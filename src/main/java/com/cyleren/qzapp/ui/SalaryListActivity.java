/*
 * Shows the logged-in user's salary records as table rows. onCreate sets the header and calls
 * loadData, and onResume calls it again, so a first open sends two requests, one after the other.
 * loadData shows a progress bar, fills the name and ID from the UIHelper user model, and sends the
 * stored credentials to ServiceConnectManager.requestSalaryInfo. On success the listener replaces
 * salaryList and calls buildTable. buildTable first removes the rows it added last time, then adds
 * one row per record, so repeated loads never duplicate rows. On error the bar is hidden and the
 * error message is shown as a toast.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;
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
import com.cyleren.qzapp.model.SalaryModel;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.utils.DataTranslatorUtil;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.widget.AlertToast;
import com.google.common.collect.Lists;

import java.util.List;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

public class SalaryListActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageButton head_back;
    private TableLayout tb;
    private TextView name;
    private TextView id;
    private ProgressBar loading_bar;

    /**
     * Written only by the success callback and read by buildTable. Each successful response
     * replaces its whole contents.
     */
    private List<SalaryModel> salaryList = Lists.newArrayList();
    // rows added by buildTable, removed again before the table is rebuilt
    private List<TableRow> salaryRows = Lists.newArrayList();

    @Override
    protected String activityTag() {
        return SalaryListActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_list);
        tv_title = (TextView) findViewById(R.id.head_title);
        tv_title.setText("我的工资单");
        head_back = (ImageButton) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
        // Also called from onResume, so the data is refreshed whenever the screen comes back to
        // the front.
        loadData();
    }

    private void loadData() {
        loading_bar.setVisibility(View.VISIBLE);
        // Views are looked up on every call. The lookups need setContentView to have run first.
        tb = (TableLayout) findViewById(R.id.tb);
        name = (TextView) findViewById(R.id.name);
        id = (TextView) findViewById(R.id.id);
        // Requires a UserInfoModel with its user already set, since the name and ID are read from
        // it straight away.
        UserInfoModel userinfo = (UserInfoModel) UIHelper.getUserInfoModel();
        name.setText("姓名：" + userinfo.user.name);
        id.setText("学号：" + userinfo.user.id);

        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onSuccess(MResponse mResponse) {
                // The bar is hidden in both the success and the error path, so it never stays
                // visible after a reply.
                loading_bar.setVisibility(View.INVISIBLE);
                // Clearing before addAll makes a reload replace the records instead of appending
                // to them.
                salaryList.clear();
                salaryList.addAll(DataTranslatorUtil.jsonObjectTransferToSalaryModel(mResponse.jsonObject));
                buildTable();
            }

            @Override
            public void onError(MResponse mResponse) {
                loading_bar.setVisibility(View.INVISIBLE);
                new AlertToast(FrameworkController.getInstance(), mResponse.errorMsg).show();
            }
        };
        // The user name and password come from SharedPreferences, with "" used when a key is
        // absent.
        ServiceConnectManager.requestSalaryInfo(SharedPreferencesHelper.getString(ConnectConstant.USER_NAME, ""),
                SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""), iResponseListener);
    }

    /**
     * Rebuilds only the rows that come from salaryList. An empty list leaves just the rows the
     * layout itself defines.
     */
    public void buildTable() {
        // Only rows tracked in salaryRows are removed, so rows that come from the layout are kept.
        for (TableRow row : salaryRows) {
            tb.removeView(row);
        }
        salaryRows.clear();
        for (SalaryModel salary : salaryList) {
            final TableRow tableRow = new TableRow(this);

            TextView tv1 = new TextView(this);
            tv1.setText(salary.salary);
            tv1.setTextSize(15);
            tv1.setGravity(Gravity.CENTER_HORIZONTAL);
            tv1.setTextColor(getResources().getColor(R.color.content_color));

            TextView tv2 = new TextView(this);
            tv2.setText(salary.date);
            tv2.setGravity(Gravity.CENTER_HORIZONTAL);
            tv2.setTextSize(15);
            tv2.setTextColor(getResources().getColor(R.color.content_color));

            TextView tv3 = new TextView(this);
            tv3.setText(salary.detail);
            tv3.setGravity(Gravity.CENTER_HORIZONTAL);
            tv3.setTextSize(15);
            // The detail cell shows at most three lines, so long text can't make one row much
            // taller than the others.
            tv3.setMaxLines(3);
            tv3.setTextColor(getResources().getColor(R.color.content_color));

            // Every cell gets the same nominal width of 1 pixel, so the text length does not set
            // the starting width of each column.
            tv1.setWidth(1);
            tv2.setWidth(1);
            tv3.setWidth(1);

            tableRow.addView(tv1);
            tableRow.addView(tv2);
            tableRow.addView(tv3);
            tb.addView(tableRow);
            // Tracked so the next buildTable can remove exactly this row.
            salaryRows.add(tableRow);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.head_back:
            UIHelper.closeCurrent(this);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After super.onResume, loadData runs again and sends a fresh request.
        loadData();
    }
}
