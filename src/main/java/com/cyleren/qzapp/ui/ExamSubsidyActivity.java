/*
 * Lists the user's exam-certificate subsidy applications in a swipeable list. refreshData fetches
 * them on create and again on every resume, so a return from the apply screen shows new entries.
 * The response holds entries under numbered keys, which are parsed into models that replace the
 * list; loadData then rebuilds the adapter and the empty-state text. Swiping a row and confirming
 * the dialog sends a cancel request. Its success callback removes the row through SuccessDelete,
 * using deletePosition, which is shared with the dialog.
 */
package com.cyleren.qzapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.api.DeleteItemInterface;
import com.cyleren.qzapp.api.StateItemAdapter;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.SubsidyModel;
import com.cyleren.qzapp.utils.DataTranslatorUtil;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.widget.AlertToast;
import com.cyleren.qzapp.widget.SwipeListView;
import com.google.common.collect.Lists;

import java.util.List;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamSubsidyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DeleteItemInterface {
    private Button btn_apply;
    private ImageButton head_back;
    private SwipeListView lv;
    private TextView tv_sub_none;
    private TextView tv_title;
    private StateItemAdapter adapter;
    private List<BaseModel> subsidyDetailsList = Lists.newArrayList();
    private ProgressBar loading_bar;
    /**
     * Row index picked in the delete dialog; SuccessDelete reads it to remove both the list view
     * child and the matching list entry.
     */
    private int deletePosition;

    @Override
    protected String activityTag() {
        return ExamSubsidyActivity.class.getName();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_subsidy);
        btn_apply = (Button) findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(this);
        head_back = (ImageButton) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        tv_sub_none = (TextView) findViewById(R.id.tv_sub_none);
        tv_title = (TextView) findViewById(R.id.head_title);
        tv_title.setText("职业考证补贴");
        lv = (SwipeListView) findViewById(R.id.lv);
        loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
        // onResume also calls refreshData, so on first start two fetches are made, one from here
        // and one from onResume.
        refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                UIHelper.pushNewActivity(this, ExamSubsidyApplyActivity.class);
                break;
            case R.id.head_back:
                UIHelper.closeCurrent(this);
                break;
        }
    }


    private void refreshData() {
        loading_bar.setVisibility(View.VISIBLE);
        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onSuccess(MResponse mResponse) {
                loading_bar.setVisibility(View.INVISIBLE);
                JSONObject response = mResponse.jsonObject;
                Log.i("responseMess",response.toString());
                // Key counter: with Object0 and Object1 present and Object2 absent, the loop adds
                // two models and stops with i at 2.
                int i = 0;
                try {
                    List<BaseModel> list = Lists.newArrayList();
                    // entries arrive as "Object0", "Object1", ... until the first missing key
                    while (response.has("Object" + i)) {
                        list.add(DataTranslatorUtil.getModelByJsonobject(response.getJSONObject("Object" + i)));
                        i++;
                    }
                    // The list is replaced rather than appended, so repeated refreshes do not pile
                    // up duplicate rows.
                    subsidyDetailsList = list;
                    loadData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(MResponse mResponse) {
                loading_bar.setVisibility(View.INVISIBLE);
                System.out.println(mResponse.errorMsg);
                AlertToast toast = new AlertToast(ExamSubsidyActivity.this, mResponse.errorMsg);
                toast.show();
            }
        };
        ServiceConnectManager.requestExamSub(SharedPreferencesHelper.getString(ConnectConstant.USER_NAME, ""),
                SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""), iResponseListener);
    }

    /**
     * Creates a new adapter on every call, so each refresh rebinds the list from the current
     * subsidyDetailsList. The no-subsidy text is shown only when that list is empty.
     */
    private void loadData() {
        if (subsidyDetailsList.size() > 0) {
            tv_sub_none.setVisibility(View.GONE);
        } else {
            tv_sub_none.setVisibility(View.VISIBLE);
        }
        adapter = new StateItemAdapter(this, subsidyDetailsList, true);
        adapter.setOnRightItemClickListener(new StateItemAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, final int position) {
                new AlertDialog.Builder(ExamSubsidyActivity.this).setTitle("考证补贴").setMessage("确定删除")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The adapter was built from subsidyDetailsList, so the clicked
                                // position indexes that same list.
                                SubsidyModel model = (SubsidyModel) subsidyDetailsList.get(position);
                                delete_sub(model.getId());
                                deletePosition = position;
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    /**
     * Sends the cancel request for one application ID with the stored credentials; only a
     * successful answer removes the row, while an error just shows the server's message.
     */
    private void delete_sub(String sub_id) {
        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onSuccess(MResponse mResponse) {
                Log.i("DeleteSub", mResponse.jsonObject.toString());
                AlertToast toast = new AlertToast(FrameworkController.getInstance(), "删除成功");
                toast.show();
                SuccessDelete();
            }

            @Override
            public void onError(MResponse mResponse) {
                AlertToast toast = new AlertToast(FrameworkController.getInstance(), mResponse.errorMsg);
                toast.show();
            }
        };
        ServiceConnectManager.cancelExamSub(SharedPreferencesHelper.getString(ConnectConstant.USER_NAME, ""), SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""), sub_id, iResponseListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped model; the position is read from the same list
        // the adapter shows.
        UIHelper.pushDetailActivity(this, subsidyDetailsList.get(position));
    }

    @Override
    public void SuccessDelete() {
        // getChildAt counts only visible children, so the absolute position is shifted by the
        // first visible one; for example, deletePosition 7 with first visible 5 gives child 2.
        lv.deleteItem(lv.getChildAt(deletePosition - lv.getFirstVisiblePosition()));
        // After the view animation is started, the entry is dropped from the data list and the
        // adapter is told to redraw.
        subsidyDetailsList.remove(deletePosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * Back goes through UIHelper.closeCurrent so this screen closes the same way as with the
     * header back button.
     */
    @Override
    public void onBackPressed() {
        UIHelper.closeCurrent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }
}
