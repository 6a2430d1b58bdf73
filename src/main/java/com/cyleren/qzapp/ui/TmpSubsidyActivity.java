/*
 * Shows the signed-in user's temporary hardship subsidy applications and lets the user apply for
 * one or withdraw one. refreshData sends the stored user name and password to the server and reads
 * the entries Object0, Object1 and so on into dataArray. loadData then binds a fresh
 * StateItemAdapter to the swipe list. The swipe action checks the entry's state and either refuses
 * with a toast or asks for confirmation and calls delete_sub, which removes the entry at
 * deletePosition once the server reports success. The list reloads on create, on every resume and
 * after an application is submitted.
 */
package com.cyleren.qzapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.cyleren.qzapp.api.AccessInterface;
import com.cyleren.qzapp.api.DeleteItemInterface;
import com.cyleren.qzapp.api.RefreshInterface;
import com.cyleren.qzapp.api.StateItemAdapter;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.TmpStateModel;
import com.cyleren.qzapp.utils.DataTranslatorUtil;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.widget.AlertToast;
import com.cyleren.qzapp.widget.SwipeListView;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <手机端控制器>
 */
public class TmpSubsidyActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,AccessInterface,DeleteItemInterface {
    private TextView tv_sub_none;
    private ProgressBar loading_bar;
    private Button btn_apply;
    private SwipeListView lv;
    private StateItemAdapter adapter;
    private TextView head_title;
    private ImageButton head_back;
    /**
     * Backing list for the adapter and the click handlers, so list positions index straight into
     * it. It is only cleared, refilled or shrunk in place and never reassigned, so every adapter
     * built on it works on the same object.
     */
    private List<BaseModel> dataArray = new ArrayList<>();
    /**
     * Index of the entry whose deletion was confirmed. It is set from the dialog and read by
     * delete_sub's success callback to pick the entry to drop.
     */
    private int deletePosition;

    @Override
    protected String activityTag() {
        return TmpSubsidyActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tmp_subsidy);
        tv_sub_none = (TextView) findViewById(R.id.tv_sub_none);
        btn_apply = (Button) findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(this);
        head_back = (ImageButton) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
        head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText("临时性困难补助");
        // The empty-list hint stays hidden until the first server response shows whether any
        // entries exist.
        tv_sub_none.setVisibility(View.GONE);

        refreshData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                // Once the apply dialog reports success, this callback reloads the list so the new
                // application shows up.
                RefreshInterface ref=new RefreshInterface() {
                    @Override
                    public void SuccessRefresh() {

                        refreshData();
                    }
                };
                // The activity is also passed as the AccessInterface, but its SuccessApply does
                // nothing, so the reload comes only through ref.
                UIHelper.showApplySubsidy(this, "", this,ref);
                break;
            case R.id.head_back:
                UIHelper.closeCurrent(this);
                break;
        }
    }

    /**
     * Shows the spinner and asks the server for this user's temporary-subsidy applications. On
     * success the list is rebuilt. On error the spinner is hidden and a toast shows the message.
     */
    private void refreshData() {

        loading_bar.setVisibility(View.VISIBLE);
        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onSuccess(MResponse mResponse) {
                loading_bar.setVisibility(View.INVISIBLE);
                JSONObject response = mResponse.jsonObject;
                System.out.println(response.toString());

                try {
                    List<BaseModel> list = Lists.newArrayList();
                    int i = 0;
                    // Entries arrive under numbered keys, and the loop stops at the first missing
                    // index, so keys Object0, Object1 and Object3 yield two entries. When a plain
                    // "Object" key is present the loop is skipped and the list ends up empty.
                    if (!response.has("Object")) {
                        while (response.has("Object" + i)) {
                            JSONObject object = response
                                    .getJSONObject("Object" + i);
                            list.add(DataTranslatorUtil
                                    .getModelByJsonobject(object));
                            i++;
                        }
                    }
                    // Refilling in place keeps the field's list object. A JSONException skips this
                    // step, leaving the old entries and adapter with only the spinner hidden.
                    dataArray.clear();
                    dataArray.addAll(list);
                    loadData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(MResponse mResponse) {
                loading_bar.setVisibility(View.INVISIBLE);
                System.out.println(mResponse.errorMsg);
                AlertToast toast = new AlertToast(TmpSubsidyActivity.this,
                        mResponse.errorMsg);
                toast.show();

            }
        };

        // Missing stored credentials default to empty strings. From here on, the listener's
        // callbacks drive every further step.
        ServiceConnectManager.requestTmpSubState(SharedPreferencesHelper
                .getString(ConnectConstant.USER_NAME, ""), SharedPreferencesHelper
                .getString(ConnectConstant.PASSWORD, ""), iResponseListener);
    }

    @Override
    protected void onResume() {

        // Android calls onResume right after onCreate, so opening the screen sends this request a
        // second time. Later resumes, such as coming back from a detail screen, reload the list
        // again.
        refreshData();
        super.onResume();
    }

    private void loadData() {

        // A new adapter and swipe-action listener are built on every load and replace the previous
        // ones on the same list view.
        lv = (SwipeListView) findViewById(R.id.lv);
        if (dataArray.size() > 0) {
            tv_sub_none.setVisibility(View.GONE);
        } else {
            tv_sub_none.setVisibility(View.VISIBLE);
        }
        adapter = new StateItemAdapter(this, dataArray, true);
        adapter.setOnRightItemClickListener(new StateItemAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, final int position) {

                // The state of the entry at this position decides the outcome. "勤助待审" and "已完成"
                // only show a toast and never delete, while "院系未审核" and every other state open the
                // same confirmation dialog.
                TmpStateModel model = (TmpStateModel) dataArray.get(position);

                switch (model.getState()) {
                    case "勤助待审":
                        AlertToast toast = new AlertToast(TmpSubsidyActivity.this, "已经开始审核了，无法删除");
                        toast.show();
                        break;

                    case "已完成":
                        AlertToast toast1 = new AlertToast(TmpSubsidyActivity.this, "已经完成了");
                        toast1.show();
                        break;
                    case "院系未审核":
                        new AlertDialog.Builder(TmpSubsidyActivity.this)
                                .setTitle("临时困难补贴")
                                .setMessage("确定删除")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Only the confirm button starts the server call, and
                                        // cancel closes the dialog with nothing changed.
                                        TmpStateModel model = (TmpStateModel) dataArray.get(position);
                                        delete_sub(model.getId(),TmpSubsidyActivity.this);
                                        deletePosition=position;


                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                        break;

                    default:
                        new AlertDialog.Builder(TmpSubsidyActivity.this)
                                .setTitle("临时困难补贴")
                                .setMessage("确定删除")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        TmpStateModel model = (TmpStateModel) dataArray.get(position);
                                        delete_sub(model.getId(),TmpSubsidyActivity.this);
                                        deletePosition=position;


                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                }




            }
        });

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    private void delete_sub(String sub_id,final DeleteItemInterface inter) {

        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onSuccess(MResponse mResponse) {

                System.out.println(mResponse.jsonObject.toString());

                AlertToast toast = new AlertToast(FrameworkController.getInstance(), "删除成功");
                toast.show();

                // The interface callback runs first (this activity's is empty), then the entry at
                // deletePosition is dropped and the adapter is told the data changed.
                inter.SuccessDelete();
                dataArray.remove(deletePosition);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(MResponse mResponse) {
                // On failure the entry stays in the list, and deletePosition keeps its value until
                // the next confirmed delete overwrites it.
                AlertToast toast = new AlertToast(FrameworkController.getInstance(), "失败");
                toast.show();

            }
        };

        // The server call carries only the entry id, and dataArray is not touched until the
        // success callback runs.
        ServiceConnectManager.cancelTmpSub(SharedPreferencesHelper
                .getString(ConnectConstant.USER_NAME, ""),SharedPreferencesHelper
                .getString(ConnectConstant.PASSWORD, ""),sub_id, iResponseListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Opens the detail screen for the tapped entry; position indexes dataArray directly.
        UIHelper.pushDetailActivity(this, dataArray.get(position));
    }

    @Override
    public void onBackPressed() {

        // Back leaves the screen the same way as the header back button.
        UIHelper.closeCurrent(this);
    }

    /**
     * Required by AccessInterface; nothing happens here because the apply flow reloads through its
     * RefreshInterface.
     */
    @Override
    public void SuccessApply() {

    }

    /**
     * Required by DeleteItemInterface. delete_sub calls this and then removes the entry itself.
     */
    @Override
    public void SuccessDelete() {

    }
}
