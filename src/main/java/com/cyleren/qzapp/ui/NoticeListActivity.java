/*
 * Searchable notice list built on BaseListActivity, which owns the pull-down list and its loading.
 * This class wires the header, the search box and the search button. The button, the keyboard
 * search key and hardware Enter all run the same two steps: put the typed text under
 * ConnectConstant.TITLE with setSearchTitle, then call loadDate(1). configPullDownListView binds
 * the list to the notice search service and the notice model type.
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
import com.cyleren.qzapp.widget.LoadingDialog;
import com.cyleren.qzapp.widget.PullDownView;

public class NoticeListActivity extends BaseListActivity {

    protected LoadingDialog dialog;
    private TextView tv_title;
    private ImageButton back_btn;
    private ImageButton ib_employment_search;
    private EditText et_employment_search;

    @Override
    protected String activityTag() {
        return NoticeListActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list);

        tv_title = (TextView) findViewById(R.id.head_title);
        back_btn = (ImageButton) findViewById(R.id.head_back);
        // onClick carries @Override, so BaseListActivity already provides View.OnClickListener,
        // and this activity can be passed as the listener.
        back_btn.setOnClickListener(this);

        ib_employment_search = (ImageButton) findViewById(R.id.ib_employment_search);
        ib_employment_search.setOnClickListener(this);

        et_employment_search = (EditText) findViewById(R.id.et_employment_search);
        tv_title.setText("公告");
        et_employment_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME_NULL is what the hardware Enter key reports (on key down and up; the search
                // runs on key down), and IME_ACTION_SEARCH is the keyboard's search key. Both run
                // the same search as the button. Returning false leaves the event unconsumed, so
                // default handling still runs.
                if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)
                        && (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    // The query text is recorded before loadDate runs, the same order the search
                    // button uses in onClick.
                    setSearchTitle(ConnectConstant.TITLE, et_employment_search.getText().toString());
                    loadDate(1);
                }
                return false;
            }
        });

        // Runs last, after the search box is wired. It ties the list to the NOTICE_SEARCH service
        // identifier and the NOTICE model type.
        configPullDownListView((PullDownView) findViewById(R.id.lv), ServiceIdentifierEnum.NOTICE_SEARCH
                .getIdentify(), ModelTypeEnum.NOTICE.getValue(), false);
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the search button use this listener.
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
