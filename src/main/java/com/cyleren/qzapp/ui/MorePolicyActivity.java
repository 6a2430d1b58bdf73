/*
 * Shows the policy menu and opens a detail view for whichever policy button is tapped. onCreate
 * sets the layout and title and registers the back button; loadData then makes this activity the
 * click listener of each policy button. onClick closes on the back button and otherwise passes the
 * clicked view's resource id to UIHelper.showMorePolicyDetialWithoutClose. The id itself therefore
 * selects which policy detail is shown.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyleren.qzapp.R;
import com.cyleren.qzapp.UIHelper;

/**
 * 更多--政策界面
 * 
 */
public class MorePolicyActivity extends BaseActivity implements OnClickListener {
	/**
	 * 标题
	 */
	private TextView tv_title;

	/**
	 * 回退按钮
	 */
	private ImageButton head_back;

	/**
	 * 困难学生认定
	 */
	private Button btn_identity_difficulty_student;

	/**
	 * 绿色通道
	 */
	private Button btn_green_channel;

	/**
	 * 奖学金
	 */
	private Button btn_scholarships;

	/**
	 * 勤工助学
	 */
	private Button btn_workstudy;

	/**
	 * 临时困难补助
	 */
	private Button btn_grant_temporary_difficulties;

	/**
	 * 助学金
	 */
	private Button btn_charity_grant;

	private Button btn_vocational_skills_research_grants;

	/**
	 * 书香远航计划
	 */
	private Button btn_reading_sail;

	@Override
	protected String activityTag() {
		return MorePolicyActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.more_policy);

		tv_title = (TextView) findViewById(R.id.head_title);

		tv_title.setText(this.getResources().getText(R.string.more_policy));

		head_back = (ImageButton) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);

		loadData();

	}

	private void loadData() {
		// Only buttons registered here reach onClick. A new policy needs a field and a line here,
		// and its resource id is the value the detail call receives.
		btn_identity_difficulty_student = (Button) findViewById(R.id.btn_identity_difficulty_student);
		btn_identity_difficulty_student.setOnClickListener(this);

		btn_green_channel = (Button) findViewById(R.id.btn_green_channel);
		btn_green_channel.setOnClickListener(this);

		btn_scholarships = (Button) findViewById(R.id.btn_scholarships);
		btn_scholarships.setOnClickListener(this);

		btn_workstudy = (Button) findViewById(R.id.btn_workstudy);
		btn_workstudy.setOnClickListener(this);

		btn_grant_temporary_difficulties = (Button) findViewById(R.id.btn_grant_temporary_difficulties);
		btn_grant_temporary_difficulties.setOnClickListener(this);

		btn_charity_grant = (Button) findViewById(R.id.btn_charity_grant);
		btn_charity_grant.setOnClickListener(this);

		btn_vocational_skills_research_grants = (Button) findViewById(R.id.btn_vocational_skills_research_grants);
		btn_vocational_skills_research_grants.setOnClickListener(this);

		btn_reading_sail = (Button) findViewById(R.id.btn_reading_sail);
		btn_reading_sail.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		// The hardware back key and head_back both close the screen through UIHelper.closeCurrent.
		UIHelper.closeCurrent(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			UIHelper.closeCurrent(this);
			break;
		default:
			// There is no case for each button; its id is forwarded as is, so adding a button
			// needs no change to this switch.
			UIHelper.showMorePolicyDetialWithoutClose(this, v.getId());
			break;
		}
		
	}
}
