/*
 * Home screen: a list of items fetched from the server plus three buttons that open the notice,
 * employment and home-education list screens. loadDate binds an ItemAdapter over dataArray,
 * registers mHandler with FrameworkController and starts the first request. Each requestHomeData
 * shows the progress bar and replaces the list contents with the translated response. It then
 * queues FIT_LIST_VIEW_HEIGHT so MessageHandler resizes the list to its rows. Returning to a
 * stopped screen fetches again, and back exits the app through UIHelper.sysexit.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.api.ItemAdapter;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.utils.DataTranslatorUtil;
import com.cyleren.qzapp.utils.ViewUtils;
import com.cyleren.qzapp.widget.HomeCustomListView;

import java.util.ArrayList;
import java.util.List;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

public class HomeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * This one list instance is given to the adapter, so refreshes use clear/addAll instead of
	 * assigning a new list.
	 */
	private List<BaseModel> dataArray = new ArrayList<BaseModel>();
	
	private ItemAdapter adapter;
	private Button btnNotice;
	private Button btnHomeEducation;
	private Button btnHomeEmployeeAdviser;
	/**
	 * The message code MessageHandler reacts to by refitting the list height.
	 */
	public static final int FIT_LIST_VIEW_HEIGHT=1;
	
	private ProgressBar loading_bar;
	
	public HomeCustomListView customListView;

	private Handler mHandler = new MessageHandler();

	@Override
	protected String activityTag() {
		return HomeActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		customListView=(HomeCustomListView) findViewById(R.id.lv);
		
		
		btnNotice = (Button)findViewById(R.id.btn_notice);
		btnNotice.setOnClickListener(this);
		btnHomeEducation=(Button)findViewById(R.id.btn_home_education);
		btnHomeEducation.setOnClickListener(this);
		btnHomeEmployeeAdviser=(Button)findViewById(R.id.btn_home_employe_adviser);
		btnHomeEmployeeAdviser.setOnClickListener(this);
		loading_bar = (ProgressBar)findViewById(R.id.loading_bar);
		
		loadDate();
		initFooter(R.id.menu_home);
		initHeader();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setMessage();
	}

	protected void loadDate() {
		adapter = new ItemAdapter(this, dataArray);
		customListView.setAdapter(adapter);
		customListView.setOnItemClickListener(this);
		
		// mHandler is also handed to FrameworkController, so messages from elsewhere can reach
		// MessageHandler.
		FrameworkController.setHandler(mHandler);
		
		requestHomeData();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart does not run on first launch, so the initial load comes only from loadDate.
		// Data is refreshed only when the user comes back to a stopped screen.
		requestHomeData();
	}
	
	protected void requestHomeData() {
		loading_bar.setVisibility(View.VISIBLE);
		IResponseListener homeDataListener = new IResponseListener(){

			@Override
			public void onSuccess(MResponse response) {
				loading_bar.setVisibility(View.INVISIBLE);
				// Clearing first makes each response replace the list rather than add to it.
				dataArray.clear();
				dataArray.addAll(DataTranslatorUtil.jsonObjectTransferToBaseModel(response.jsonObject));
				adapter.notifyDataSetChanged();
				
				// Posting a message defers the height fit to a later pass of the handler's looper,
				// after this callback and the adapter notification finish.
				Message msg=mHandler.obtainMessage();
			     msg.what=FIT_LIST_VIEW_HEIGHT;
			     msg.sendToTarget();
			

			}

			@Override
			public void onError(MResponse response) {
				loading_bar.setVisibility(View.INVISIBLE);
				UIHelper.ToastMessage(HomeActivity.this, "网络不给力啊，亲");
			}

		};
		
		ServiceConnectManager.requestHomeData(homeDataListener);
		
	}
	
	/**
	 * Built during field initialisation, so it uses the looper of the thread creating the
	 * activity. As an inner class it reaches customListView directly.
	 */
	public class MessageHandler extends Handler
    {
         @Override
         public void handleMessage(Message msg)
         {
            switch(msg.what)
            {
               case FIT_LIST_VIEW_HEIGHT:
            	   // Sizes customListView from its children so all rows are laid out in full.
            	   ViewUtils.setListViewHeightBasedOnChildren(customListView);                 
               	break;
            }
            super.handleMessage(msg);
         }
     };
     
		
	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.btn_notice:
			UIHelper.pushNewActivity(this, NoticeListActivity.class);
			break;
		case R.id.btn_home_employe_adviser:
			UIHelper.pushNewActivity(this, EmploymentListActivity.class);
			break;
		case R.id.btn_home_education:
			UIHelper.pushNewActivity(this, HomeEducationListAcitity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back exits through UIHelper.sysexit instead of only finishing this screen.
		UIHelper.sysexit(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// position indexes dataArray directly, the same list the adapter was built on.
		UIHelper.pushDetailActivity(this, dataArray.get(position));
	}
}
