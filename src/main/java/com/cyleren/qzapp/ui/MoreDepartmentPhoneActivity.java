/*
 * Lists department service phone numbers, each in its own TextView, and dials one when it is
 * tapped. onCreate sets the layout and title and registers the back button; loadData then looks up
 * every phone TextView and makes this activity its click listener. onClick closes the screen for
 * the back button and otherwise passes the tapped view's visible text to call, which hands it to
 * UIHelper.goDial. The number dialled is therefore whatever text the layout shows, not a
 * separately stored value.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyleren.qzapp.R;
import com.cyleren.qzapp.UIHelper;

/**
 * 更多--院系服务电话界面
 * 
 */
public class MoreDepartmentPhoneActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * 标题
	 */
	private TextView tv_title;

	/**
	 * 回退按钮
	 */
	private ImageButton head_back;

	/**
	 * 各服务电话，点击后拨号
	 */
	private TextView tv_office_zhongbei_phone;
	private TextView tv_office_minhang_phone;

	private TextView tv_home_edu_zhongbei_phone;
	private TextView tv_home_edu_minhang_phone;

	private TextView tv_market_zhongbei_phone;
	private TextView tv_market_minhang_phone;

	private TextView tv_compassion_zhongbei_phone;
	private TextView tv_compassion_minhang_phone;

	private TextView tv_property_zhongbei_phone;
	private TextView tv_property_minhang_phone;

	private TextView tv_deliver_water_zhongbei_phone;
	private TextView tv_deliver_water_minhang_phone;

	private TextView tv_activity_minhang_phone;

	@Override
	protected String activityTag() {
		return MoreDepartmentPhoneActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_department_phone);

		tv_title = (TextView) findViewById(R.id.head_title);

		tv_title.setText(this.getResources().getText(
				R.string.more_department_phone));

		head_back = (ImageButton) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);

		loadData();

	}

	private void loadData() {
		// Each view looked up here must get this activity as its listener, or tapping it does
		// nothing. A new number in the layout needs both a field and a lookup here.
		tv_office_zhongbei_phone = (TextView) findViewById(R.id.tv_office_zhongbei_phone);
		tv_office_zhongbei_phone.setOnClickListener(this);

		tv_office_minhang_phone = (TextView) findViewById(R.id.tv_office_minhang_phone);
		tv_office_minhang_phone.setOnClickListener(this);

		tv_home_edu_zhongbei_phone = (TextView) findViewById(R.id.tv_home_edu_zhongbei_phone);
		tv_home_edu_zhongbei_phone.setOnClickListener(this);

		tv_home_edu_minhang_phone = (TextView) findViewById(R.id.tv_home_edu_minhang_phone);
		tv_home_edu_minhang_phone.setOnClickListener(this);

		tv_market_zhongbei_phone = (TextView) findViewById(R.id.tv_market_zhongbei_phone);
		tv_market_zhongbei_phone.setOnClickListener(this);

		tv_market_minhang_phone = (TextView) findViewById(R.id.tv_market_minhang_phone);
		tv_market_minhang_phone.setOnClickListener(this);

		tv_compassion_zhongbei_phone = (TextView) findViewById(R.id.tv_compassion_zhongbei_phone);
		tv_compassion_zhongbei_phone.setOnClickListener(this);

		tv_compassion_minhang_phone = (TextView) findViewById(R.id.tv_compassion_minhang_phone);
		tv_compassion_minhang_phone.setOnClickListener(this);

		tv_property_zhongbei_phone = (TextView) findViewById(R.id.tv_property_zhongbei_phone);
		tv_property_zhongbei_phone.setOnClickListener(this);

		tv_property_minhang_phone = (TextView) findViewById(R.id.tv_property_minhang_phone);
		tv_property_minhang_phone.setOnClickListener(this);

		tv_deliver_water_zhongbei_phone = (TextView) findViewById(R.id.tv_deliver_water_zhongbei_phone);
		tv_deliver_water_zhongbei_phone.setOnClickListener(this);

		tv_deliver_water_minhang_phone = (TextView) findViewById(R.id.tv_deliver_water_minhang_phone);
		tv_deliver_water_minhang_phone.setOnClickListener(this);

		tv_activity_minhang_phone = (TextView) findViewById(R.id.tv_activity_minhang_phone);
		tv_activity_minhang_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.head_back:
			UIHelper.closeCurrent(this);
			break;
		default:
			// Every view other than head_back lands here and is cast to TextView. So every other
			// view registered with this listener must be a TextView whose text is a dialable
			// number.
			call(((TextView) v).getText().toString());
			break;
		}

	}

	/**
	 * Forwards the raw text unchanged to UIHelper.goDial, with this activity as context.
	 */
	public void call(String inputStr) {
		UIHelper.goDial(this, inputStr);
	}

	@Override
	public void onBackPressed() {
		// The hardware back key and head_back both close the screen through UIHelper.closeCurrent.
		UIHelper.closeCurrent(this);
	}
}
