/*
 * Profile hub that shows the user's name, student number, certificate state and photo, with
 * tappable rows that open related screens. loadData fills the fields from the cached user info and
 * tags each subsidy row with a permission name. judgePermission then hides the rows the user lacks
 * permission for. The photo comes from FrameworkController and is redrawn on resume when its
 * shared IsPhotoChange flag is set.
 */
package com.cyleren.qzapp.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.config.CertificateStatusEnum;
import com.cyleren.qzapp.config.PermissionEnum;
import com.cyleren.qzapp.model.UserInfoModel;
import com.melvirex.PushServiceBusiness;

/**
 * <手机端控制器>
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private LinearLayout ll_user_center_photo;
	private ImageView iv_photo;
	private TextView tv_name;
	private TextView tv_number;
	private TextView tv_state;
	private View rl_user_home_edu;
	private View rl_user_employ;
	private View rl_user_salary;
	private View subsidy;
	private View book_subsidy;
	private View tmp_subsidy;
	private View difficult_subsidy;
	@Override
	protected String activityTag() {
		return UserCenterActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		tv_title = (TextView) findViewById(R.id.head_title);
		tv_title.setText("我的");

		initFooter(R.id.menu_mine);
		initHeader();
		// Push registration runs each time this screen is created, before the page data is loaded.
		PushServiceBusiness.initWithApiKey();
		loadData();//加载页面数据

	}
	/**
	 * Sets whatever bitmap the controller holds, including null, which clears the image; callers
	 * outside this class can use it to redraw the photo.
	 */
	public void refreshPhoto(){
		iv_photo.setImageBitmap(FrameworkController.getInstance().GetBitmap());
	}

	@Override
	protected void onResume() {

		// iv_photo is bound in loadData during onCreate, which runs before onResume, so it is set
		// by now. The flag is cleared only after a change was seen, and a null bitmap keeps the
		// old image.
		if(FrameworkController.IsPhotoChange)
		{
			Bitmap bitmap=FrameworkController.getInstance().GetBitmap();
			if(bitmap!=null){
				iv_photo.setImageBitmap(bitmap);
			}
			FrameworkController.IsPhotoChange=false;
		}
		super.onResume();
	}

	protected void loadData() {

		UserInfoModel model=(UserInfoModel) UIHelper.getUserInfoModel();//加载个人信息
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_name.setText("姓名："+model.user.name);
		tv_number.setText("学号："+model.user.id);
		// The label depends on both certificate values, mapped to text by CertificateStatusEnum.
		tv_state.setText(CertificateStatusEnum.getCertificateState(model.getHave_certificate(),model.getHome_edu_certificate()));

		ll_user_center_photo = (LinearLayout) findViewById(R.id.ll_user_center_photo);
		rl_user_home_edu = findViewById(R.id.rl_user_home_edu);
		rl_user_employ = findViewById(R.id.rl_user_employ);
		rl_user_salary = findViewById(R.id.rl_user_salary);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		subsidy=findViewById(R.id.subsidy);
		book_subsidy = findViewById(R.id.book_subsidy);
		tmp_subsidy = findViewById(R.id.tmp_subsidy);
		difficult_subsidy = findViewById(R.id.difficult_subsidy);

		// These tags must be set before judgePermission runs, because it finds rows by tag. Rows
		// without a tag are never hidden by it.
		subsidy.setTag(PermissionEnum.EXAMSUBSIDY.getName());
		book_subsidy.setTag(PermissionEnum.BOOKSUBSIDY.getName());
		tmp_subsidy.setTag(PermissionEnum.TMPSUBSIDY.getName());
		difficult_subsidy.setTag(PermissionEnum.DIFFSUBSIDY.getName());
		judgePermission();//判断是否显示

		// With no bitmap available, the layout's own image stays in place.
		Bitmap bitmap=FrameworkController.getInstance().GetBitmap();
		if(bitmap!=null){
			iv_photo.setImageBitmap(bitmap);
		}


		ll_user_center_photo.setOnClickListener(this);
		rl_user_home_edu.setOnClickListener(this);
		rl_user_employ.setOnClickListener(this);
		rl_user_salary.setOnClickListener(this);
		subsidy.setOnClickListener(this);
		book_subsidy.setOnClickListener(this);
		tmp_subsidy.setOnClickListener(this);
		difficult_subsidy.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back replaces this screen with the home screen rather than simply closing it.
		UIHelper.replaceActivity(this, HomeActivity.class);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll_user_center_photo:
			UIHelper.pushNewActivity(this, UserCenterInfoActivity.class);
			break;
		case R.id.rl_user_home_edu:
			UIHelper.pushNewActivity(this, UserCenterEduActivity.class);
			break;
		case R.id.rl_user_employ:
			UIHelper.pushNewActivity(this, UserCenterEmployActivity.class);
			break;
		case R.id.rl_user_salary:
			UIHelper.pushNewActivity(this, SalaryListActivity.class);
			break;
		case R.id.subsidy:
			UIHelper.pushNewActivity(this, ExamSubsidyActivity.class);
			break;
		case R.id.book_subsidy:
			UIHelper.pushNewActivity(this, BookSubsidyActivity.class);
			break;
		case R.id.tmp_subsidy:
			UIHelper.pushNewActivity(this, TmpSubsidyActivity.class);
			break;
		case R.id.difficult_subsidy:
			UIHelper.pushNewActivity(this, DifficultSubsidyActivity.class);
			break;
		}
	}

	/**
	 * Every permission whose value is not exactly "1" hides the view tagged with its key. For
	 * example, a key equal to PermissionEnum.TMPSUBSIDY.getName() with the value "0" hides the
	 * temporary subsidy row. Keys with no tagged view are ignored, and nothing here shows a hidden
	 * row again.
	 */
	private void judgePermission(){

		UserInfoModel userInfoModel = (UserInfoModel) UIHelper.getUserInfoModel();
		for (String key:userInfoModel.getPermissions().keySet()){
			if (!userInfoModel.getPermissions().get(key).equals("1")){
				View v = getWindow().getDecorView().findViewWithTag(key);
				if (v != null) {
					v.setVisibility(View.GONE);
				}
			}
		}
	}
}
