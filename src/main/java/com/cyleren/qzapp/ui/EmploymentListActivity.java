/*
 * Shows a pull-down list of job postings with a title search box. onCreate passes the list view,
 * the job-search service identifier and the employment model type to the base list activity, which
 * does the loading. The search button and the keyboard's Enter or search action take the same
 * path. Each sets the typed text as the TITLE search parameter, then calls loadDate with DATA_LOAD
 * so the list reloads with that filter.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyleren.qzapp.R;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.config.ModelTypeEnum;
import com.cyleren.qzapp.config.ServiceIdentifierEnum;
import com.cyleren.qzapp.widget.PullDownView;

public class EmploymentListActivity extends BaseListActivity implements View.OnClickListener, PullDownView.OnPullDownListener {
    private TextView tv_title;
    private ImageButton back_btn, ib_employment_search;
    private EditText et_employment_search;

    @Override
    protected String activityTag() {
        return EmploymentListActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.employment_list);

        tv_title = (TextView) findViewById(R.id.head_title);
        back_btn = (ImageButton) findViewById(R.id.head_back);
        ib_employment_search = (ImageButton) findViewById(R.id.ib_employment_search);
        et_employment_search = (EditText) findViewById(R.id.et_employment_search);
        back_btn.setOnClickListener(this);
        ib_employment_search.setOnClickListener(this);
        et_employment_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key (on its key down) and IME_ACTION_SEARCH the
                // keyboard's search key. Both restart the search at page 1 with the typed text as
                // the title filter.
                if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    setSearchTitle(ConnectConstant.TITLE, et_employment_search.getText().toString());
                    loadDate(DATA_LOAD);
                }
                // Returning false leaves the event unconsumed, so the editor can still run its
                // default handling after the search starts.
                return false;
            }
        });
        tv_title.setText("招聘");
        // The base class gets the list view, the service to call and the model type used to parse
        // each item; title filters set later through setSearchTitle apply to the next load.
        configPullDownListView((PullDownView) findViewById(R.id.lv),
                ServiceIdentifierEnum.COMPANY_JOB_SEARCH.getIdentify(),
                ModelTypeEnum.EMPLOYMENT.getValue(),
                false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_back:
                UIHelper.closeCurrent(this);
                break;
            case R.id.ib_employment_search:
                // Same steps as the keyboard action above, so the button and the keyboard give
                // identical results.
                setSearchTitle(ConnectConstant.TITLE, et_employment_search.getText().toString());
                loadDate(DATA_LOAD);
                break;
        }
    }
}
