/*
 * Lists locally stored notices and opens the item each one points to. onCreate shows every
 * database notice, then starts two server requests that fill eduList and empList. Tapping an
 * unread notice marks it read in memory, in the database and in the saved message count. The
 * lookup then searches the list for the notice's type by event id, so it only succeeds once the
 * matching request has finished.
 */
package com.cyleren.qzapp.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.api.NoticeItemAdapter;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.EducationModel;
import com.cyleren.qzapp.model.NoticeAdvertiseModel;
import com.cyleren.qzapp.model.NoticeModel;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.ui.BaseActivity;
import com.cyleren.qzapp.utils.DBUtil;
import com.cyleren.qzapp.utils.DataTranslatorUtil;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.widget.AlertToast;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener{
	private ListView lv;
	private NoticeItemAdapter adapter;
	private ImageButton head_back;
	private TextView tv_title;

	private List<NoticeModel> dataArray = new ArrayList<NoticeModel>();
	
	private DBUtil db;
	/**
	 * Filled asynchronously by getList(1) and getList(2); they start empty, so a tap before a
	 * reply arrives finds no match.
	 */
	private List<BaseModel> eduList = Lists.newArrayList();
	private List<BaseModel> empList = Lists.newArrayList();
	
	@Override
	protected String activityTag() {
		return NotificationActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticefication);
		
		tv_title = (TextView)findViewById(R.id.head_title);
		tv_title.setText(getResources().getText(R.string.message));
		
		head_back = (ImageButton)findViewById(R.id.head_back);
		head_back.setOnClickListener(this);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1);
		// The list comes from the database first; the two requests below only affect what a tap
		// can open.
		loadDate();
		getList(1);
		getList(2);
		
	}
	
	protected void loadDate() {
		lv = (ListView)findViewById(R.id.lv);
		
		dataArray = getData();
		adapter = new NoticeItemAdapter(this, dataArray);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(this);
}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.head_back:
			UIHelper.closeCurrent(this);
			break;
		}
	}
	
	/**
	 * Copies the database rows into a fresh list, opening and closing the database around the
	 * single query; a null result gives an empty list.
	 */
	private List<NoticeModel> getData() {
		List<NoticeModel> list = new ArrayList<NoticeModel>();
		db = new DBUtil(this);
		db.open();
		NoticeModel[] noticeList = db.queryAllData();
		db.close();
		if(noticeList != null) {
			for(int i=0; i<noticeList.length; i++) {
				list.add(noticeList[i]);
			}
		}
		
		return list;
	}
	
	@Override
	public void onBackPressed() {
		UIHelper.closeCurrent(this);
	}

	
	/**
	 * True when the notice's status is non-zero, meaning already read; status 0 counts as unread.
	 */
	public boolean checkRead(int potision){
		boolean check=false;
		if (dataArray.get(potision).status == 0) {
			check =false;
		}else {
			check = true;
		}
		return check;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int potision, long id) {
		UserInfoModel userInfoModel= (UserInfoModel) UIHelper.getUserInfoModel();
		
		// Only an unread notice lowers the stored message count, so repeated taps decrement it
		// once. Example: with count 3, tapping an unread notice stores 2 and sets its status to 1.
		if(!checkRead(potision)){
			SharedPreferences sp = SharedPreferencesHelper.getSharedPreferences();
			int messageCount = sp.getInt(FrameworkController.MessageCount, 0);
			messageCount--;
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(FrameworkController.MessageCount, messageCount);
			editor.commit();
			dataArray.get(potision).status = 1;
			
			db = new DBUtil(this);
			db.open();
			db.updateOneData(dataArray.get(potision).ID, dataArray.get(potision));
			db.close();
			
			adapter.notifyDataSetChanged();
		}
		
		
       
		// Type 3 searches the education models and type 2 the job models; any other type is only
		// marked read.
		switch(dataArray.get(potision).type) {
		case 3:
			
			boolean isHasOne = false;
			for(BaseModel model:eduList){
				EducationModel educationModel=(EducationModel) model;
				// event_id is compared with each model id; the first match opens its detail screen
				// and ends the search.
				if(educationModel.id.equals(dataArray.get(potision).event_id)){
					isHasOne =true;
					UIHelper.pushDetailActivity(this, educationModel);
					break;
				}
			}
			if(!isHasOne){
				AlertToast toast = new AlertToast(this,"\u8be5\u901a\u77e5\u5df2\u8fc7\u671f");
				toast.show();
			}
			
			break;
		case 2:
			boolean isHasEmployment = false;
			for(BaseModel model:empList){
				NoticeAdvertiseModel employmentModel=(NoticeAdvertiseModel) model;
				if(employmentModel.id.equals(dataArray.get(potision).event_id)){
					isHasEmployment=true;
					UIHelper.pushDetailActivity(this, employmentModel);
					break;
				}
			}
			if(!isHasEmployment){
				AlertToast toast = new AlertToast(this,"\u8be5\u901a\u77e5\u5df2\u8fc7\u671f");
				toast.show();
			}
			break;
		}
       
	}
	
/**
 * param 1 requests education info into eduList, and any other value requests job info into
 * empList. Both requests use the saved user name and password, defaulting to empty strings.
 */
private void getList(final int param) {
		
		IResponseListener iResponseListener= new IResponseListener() {
			
			@Override
			public void onSuccess(MResponse mResponse) {
				JSONObject response = mResponse.jsonObject;
				Log.i("responseMess", response.toString());
				int i;
				try {
					List<BaseModel> list = Lists.newArrayList();
					// Reads keys Object0, Object1 and so on in order, stopping at the first
					// missing index. Example: keys Object0, Object1 and Object3 yield two models.
					for (i=0; response.has("Object"+i); ++i){
						JSONObject job = response.getJSONObject("Object"+i);
						BaseModel bm=DataTranslatorUtil.getModelByJsonobject(job);
						list.add(bm);
					}
					// The field is replaced only after every object has parsed; a JSONException
					// leaves the previous list in place.
					if(param==1){
						eduList = list;
					}else{
						empList = list;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}

			@Override
			public void onError(MResponse mResponse) {
				System.out.println(mResponse.errorMsg);
				AlertToast toast = new AlertToast(NotificationActivity.this,mResponse.errorMsg);
				toast.show();
			}
		};
		if(param==1){
			ServiceConnectManager.requestUserEduInfo(
				SharedPreferencesHelper.getString(ConnectConstant.USER_NAME, ""), 
				SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""), iResponseListener);
		}else{
			ServiceConnectManager.requestUserJobInfo(
					SharedPreferencesHelper.getString(ConnectConstant.USER_NAME, ""), 
					SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""), iResponseListener);
		}
		
	}

}
