/*
 * Searchable job list that follows the same pattern as the notice list. It uses the
 * employment_list layout, the COMPANY_JOB_SEARCH service and the EMPLOYMENT model type. Searching
 * from the button, the keyboard search key or hardware Enter stores the typed text with
 * setSearchTitle under ConnectConstant.TITLE and then calls loadDate(1). Closing goes through
 * UIHelper.closeCurrent.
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

/**
 * OnPullDownListener is declared here, but its callbacks are not overridden. This class is
 * concrete, so those methods must be inherited from BaseListActivity.
 */
public class OutsideJobApplyActivity extends BaseListActivity implements View.OnClickListener,
        PullDownView.OnPullDownListener {

    private TextView tv_title;
    private ImageButton back_btn;
    private ImageButton ib_employment_search;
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

        et_employment_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Hardware Enter (IME_NULL, on its key down only) and the keyboard search key both
                // trigger the search. Returning false leaves the event to default handling.
                if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)
                        && (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    // The text is stored first and loadDate(1) runs after it, the same order as
                    // the search button.
                    setSearchTitle(ConnectConstant.TITLE, et_employment_search.getText().toString());
                    loadDate(1);
                }
                return false;
            }
        });
        tv_title.setText("\u0423\ufffd\ufffd\ufffd\ufffd\u01b8");
        // Binds the pull-down list to the company job search service and the EMPLOYMENT model
        // type, once the search box is wired.
        configPullDownListView((PullDownView) findViewById(R.id.lv), ServiceIdentifierEnum.COMPANY_JOB_SEARCH
                .getIdentify(), ModelTypeEnum.EMPLOYMENT.getValue(), false);
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the search button are registered with this listener.
        switch (v.getId()) {
        case R.id.head_back:
            UIHelper.closeCurrent(this);
            break;
        case R.id.ib_employment_search:
            setSearchTitle(ConnectConstant.TITLE, et_employment_search.getText().toString());
            loadDate(1);
            break;
        default:
            break;
        }
    }

}
