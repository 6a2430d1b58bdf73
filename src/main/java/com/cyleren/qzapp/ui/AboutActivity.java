/*
 * Shows the about screen: a titled header with a back button, two buttons that each show a label
 * plus an office phone number and dial that number when tapped, and the app version read from the
 * package info. Setup happens in onCreate and loadData, and every click is routed through the
 * single onClick switch.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.UIHelper;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private Button btnPhoneZhongBei;
	private Button btnPhoneMinHang;
	private TextView textViewVersion;
	private ImageButton imageButtonHeadBack;
	private TextView textViewTitle;

	@Override
	protected String activityTag() {

		return AboutActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call below, or those lookups return null.
		this.setContentView(R.layout.about);
		textViewTitle = (TextView) findViewById(R.id.head_title);
		textViewTitle.setText(getResources().getText(R.string.more_about));
		imageButtonHeadBack = (ImageButton) findViewById(R.id.head_back);
		imageButtonHeadBack.setOnClickListener(this);
		loadData();
	}

	// 加载数据
	private void loadData() {
		btnPhoneZhongBei = (Button) findViewById(R.id.btn_phone_zhongbei);
		btnPhoneZhongBei.setOnClickListener(this);
		btnPhoneMinHang = (Button) findViewById(R.id.btn_phone_minhang);
		btnPhoneMinHang.setOnClickListener(this);

		// The button text joins a label string with the number, while onClick dials only the
		// number resource, so the label never reaches the dialer.
		btnPhoneZhongBei.setText(getResources().getString(
				R.string.more_about_phone1)
				+ getResources().getString(R.string.more_office_zhongbei_phone));
		btnPhoneMinHang.setText(getResources().getString(
				R.string.more_about_phone2)
				+ getResources().getString(R.string.more_office_minhang_phone));
		textViewVersion = (TextView) findViewById(R.id.tv_version);
		// Prefixes V to the versionName, e.g. a versionName of 1.2 is shown as V1.2.
		textViewVersion.setText("V"
				+ FrameworkController.getInstance().getPackageInfo().versionName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone_zhongbei:
			UIHelper.goDial(this,
					getResources().getString(R.string.more_office_zhongbei_phone));// 中北办拨打电话
			break;
		case R.id.btn_phone_minhang:
			UIHelper.goDial(this,
					getResources().getString(R.string.more_office_minhang_phone));// 闵行办拨打电话
			break;
		case R.id.head_back:
			UIHelper.closeCurrent(this);
			break;

		}

	}

	@Override
	public void onBackPressed() {
		UIHelper.closeCurrent(this);
	}

}
