/*
 * Shows the detail screen for one item handed over by UIHelper.getPassModel(). It fills a shared
 * grid of label/value TextViews, or loads a server page into the web view, depending on the
 * model's type. onCreate picks the loader by type and records modelType. The follow-up actions
 * chain through callbacks: login leads to SuccessLogin, which opens the apply or reason dialog;
 * SuccessApply refreshes the user data; SuccessRefresh replaces this screen with the matching
 * user-center activity. A JavaScript bridge method posts to a main-thread Handler, so page clicks
 * can start the same login/apply flow.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.api.AccessInterface;
import com.cyleren.qzapp.api.LoginInterface;
import com.cyleren.qzapp.api.RefreshInterface;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.config.ModelTypeEnum;
import com.cyleren.qzapp.config.ServiceIdentifierEnum;
import com.cyleren.qzapp.config.StatusEnum;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.BookSubsidyModel;
import com.cyleren.qzapp.model.EducationModel;
import com.cyleren.qzapp.model.NoticeAdvertiseModel;
import com.cyleren.qzapp.model.SubsidyDetailsModel;
import com.cyleren.qzapp.model.TmpStateModel;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.utils.StringUtils;
import com.cyleren.qzapp.widget.CustomeWebview;
import com.cyleren.qzapp.widget.LoadingDialog;
import com.google.common.collect.Maps;

import java.util.Map;

public class DetailActivity extends BaseActivity implements View.OnClickListener,
		LoginInterface, AccessInterface, RefreshInterface {
	protected LoadingDialog dialog;

	@Override
	protected String activityTag() {
		return DetailActivity.class.getName();
	}

	private CustomeWebview webView;
	private TextView tv_edu_id, tv_edu_grade, tv_edu_subject, tv_edu_location,
			tv_edu_salary, tv_edu_traffic, tv_edu_requirement;
	private TextView tv_edu_homephone, tv_edu_cellphone;
	private LinearLayout ll, ll_1, ll_2;
	private ImageView head_title;
	private TextView tv_edu_detail;
	private Button btn_registration;
	/**
	 * Chooses what SuccessLogin and SuccessRefresh do next. Only EMPLOYMENT and EDUCATIOIN lead to
	 * a follow-up action; every other value falls through to the default branch.
	 */
	private ModelTypeEnum modelType;
	private ImageButton head_back;
	/**
	 * Set by loadEducation and read later by the click listener and SuccessLogin. It stays empty
	 * for the other types.
	 */
	private String edu_id = "";
	/**
	 * Set by loadEmployment before the page loads, so that job() and SuccessLogin can pass it on
	 * to the apply dialog.
	 */
	private String job_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		head_title = (ImageView) findViewById(R.id.head_title);
		tv_edu_detail = (TextView) findViewById(R.id.tv_edu_detail);
		btn_registration = (Button) findViewById(R.id.btn_registration);
		webView = (CustomeWebview) findViewById(R.id.webView);
		ll = (LinearLayout) findViewById(R.id.ll_edu);
		head_back = (ImageButton) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);

		// Each loader casts this model to its own class. Its runtime class must match the type
		// branch taken, or the cast throws ClassCastException.
		BaseModel baseModel = UIHelper.getPassModel();

		// Each branch hides the widgets its type does not use: the web view for the field-based
		// types, the field block ll for notices. A type that matches no case leaves the screen
		// unfilled and modelType null.
		switch (FrameworkController.getType(baseModel.type)) {
		case EMPLOYMENT:
			modelType = ModelTypeEnum.EMPLOYMENT;
			loadEmployment(baseModel);
			break;
		case EDUCATIOIN:
			modelType = ModelTypeEnum.EDUCATIOIN;
			webView.setVisibility(View.GONE);
			loadEducation(baseModel);
			break;
		case NOTICE:
			modelType = ModelTypeEnum.NOTICE;
			ll.setVisibility(View.GONE);
			loadNotice(baseModel);
			break;
		case TMPSTATE:
			modelType = ModelTypeEnum.TMPSTATE;
			webView.setVisibility(View.GONE);
			loadTmpSub(baseModel);
			break;
		case BOOKSUB:
			modelType = ModelTypeEnum.TMPSTATE;
			webView.setVisibility(View.GONE);
			loadBookSub(baseModel);
			break;
		case SUBSIDY:
			modelType = ModelTypeEnum.SUBSIDY;
			webView.setVisibility(View.GONE);
			btn_registration.setVisibility(View.GONE);
			loadSubsidy(baseModel);
			break;
		}

	}

	/**
	 * Relabels the left-hand TextViews of the shared grid with book terms and puts the model's
	 * values on the right. Each empty value is replaced by a placeholder written back into the
	 * model, so the passed model is changed in place.
	 */
	private void loadBookSub(BaseModel baseModel) {
		BookSubsidyModel model = (BookSubsidyModel) baseModel;

		btn_registration.setVisibility(View.GONE);
		// name
		TextView t1 = (TextView) findViewById(R.id.tv_name);
		TextView t2 = (TextView) findViewById(R.id.tv_edu_id);
		t1.setText("状态");
		t2.setText(model.getState());

		// 书名
		TextView t11 = (TextView) findViewById(R.id.tv_unit_name);
		TextView t21 = (TextView) findViewById(R.id.tv_edu_grade);
		t11.setText("书名");
		// For example, an empty book name becomes the placeholder through the setter, and the
		// getter on the next line then returns that placeholder for display.
		if (model.getBook_name().equals("")) {
			model.setBool_name("暂无");
		}
		t21.setText(model.getBook_name());

		// 作者
		TextView t12 = (TextView) findViewById(R.id.et_exam_website);
		TextView t22 = (TextView) findViewById(R.id.tv_edu_subject);
		t12.setText("作者");
		if (model.getAuthor().equals("")) {
			model.setAuthor("暂无");
		}
		t22.setText(model.getAuthor());

		// 申请日期
		TextView t13 = (TextView) findViewById(R.id.tv_exam_type);
		TextView t23 = (TextView) findViewById(R.id.tv_edu_location);
		t13.setText("申请日期");
		if (model.getDate().equals("")) {
			model.setDate("暂无");
		}
		t23.setText(model.getDate());

		// 书籍价格
		TextView t14 = (TextView) findViewById(R.id.tv_exam_fee);
		TextView t24 = (TextView) findViewById(R.id.tv_edu_salary);
		t14.setText("书籍价格");
		if (model.getPrice().equals("")) {
			model.setPrice("暂无");
		}
		t24.setText(model.getPrice());

		// 补贴
		TextView t15 = (TextView) findViewById(R.id.tv_should_gone);
		TextView t25 = (TextView) findViewById(R.id.tv_edu_traffic);
		t15.setText("补贴");
		if (model.getAmount().equals("")) {
			model.setAmount("暂无");
		}
		t25.setText(model.getAmount());

		// 出版时间
		TextView t16 = (TextView) findViewById(R.id.tv_exam_fee_comment);
		TextView t26 = (TextView) findViewById(R.id.tv_edu_requirement);
		t16.setText("出版时间");
		if (model.getPublish_time().equals("")) {
			model.setPublish_time("暂无");
		}
		t26.setText(model.getPublish_time());

		// 出版社
		TextView t17 = (TextView) findViewById(R.id.tv_exam_time);
		TextView t27 = (TextView) findViewById(R.id.tv_exam_time_detail);
		t17.setText("出版社");
		if (model.getPublisher().equals("")) {
			model.setPublisher("暂无");
		}
		t27.setText(model.getPublisher());

		// ISBN码
		TextView t18 = (TextView) findViewById(R.id.tv_train_fee);
		TextView t28 = (TextView) findViewById(R.id.tv_edu_cellphone);
		t18.setText("ISBN号");
		if (model.getIsbn().equals("")) {
			model.setIsbn("暂无");
		}
		t28.setText(model.getIsbn());

		// 版本
		TextView t19 = (TextView) findViewById(R.id.tv_statement);
		TextView t29 = (TextView) findViewById(R.id.tv_edu_homephone);
		t19.setText("书籍版本");
		if (model.getEdition().equals("")) {
			model.setEdition("暂无");
		}
		t29.setText(model.getEdition());

		// Makes the optional rows visible, so the publisher, ISBN and edition rows filled above
		// can be seen. The education path shows ll_1 and ll_2 only when a state is present.
		findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
		tv_edu_detail.setText("书籍补贴");
		head_title.setImageResource(R.drawable.head_edu);

	}

	// Replaces every "<br>" tag with a line break
	private String replaceBrTags(String s) {
		// Scans one character at a time and matches only the exact lowercase four-character
		// "<br>"; forms such as "<BR>" or "<br/>" are copied unchanged. Example: for "a<br>b"
		// (length 6), at i=1 the test 1+3<6 holds, so a newline is appended and i jumps to 4; the
		// loop step then reaches 'b', giving "a\nb".
		int len = s.length();
		String res = "";
		for (int i = 0; i < len; i++) {
			if (i + 3 < len && s.charAt(i) == '<' && s.charAt(i + 1) == 'b'
					&& s.charAt(i + 2) == 'r' && s.charAt(i + 3) == '>') {
				res += "\n";
				i += 3;
			} else {
				res += s.charAt(i);
			}
		}
		return res;
	}

	/**
	 * Handles two modes. When isMyDetail is true, the fields are shown natively in four rows.
	 * Otherwise the web view loads the job page, and that page can call back into job().
	 */
	private void loadEmployment(BaseModel baseModel) {
		NoticeAdvertiseModel model = (NoticeAdvertiseModel) baseModel;
		btn_registration.setVisibility(View.GONE);
		head_title.setImageResource(R.drawable.head_employee);
		tv_edu_detail.setText(model.getTitle());
		if (model.isMyDetail) {
			webView.setVisibility(View.GONE);

			// 状态
			TextView t1 = (TextView) findViewById(R.id.tv_name);
			TextView t2 = (TextView) findViewById(R.id.tv_edu_id);
			t1.setText("状态");
			t2.setText(model.getState());

			// 主题
			TextView t11 = (TextView) findViewById(R.id.tv_unit_name);
			TextView t21 = (TextView) findViewById(R.id.tv_edu_grade);
			t11.setText("标题");
			if (model.getTitle().equals("")) {
				model.setTitle("暂无");
			}
			t21.setText(model.getTitle());

			// 公告内容
			TextView t12 = (TextView) findViewById(R.id.et_exam_website);
			TextView t22 = (TextView) findViewById(R.id.tv_edu_subject);
			t12.setText("内容");
			if (model.getContent().equals("")) {
				model.setContent("暂无");
			}
			// Trims the content first, then turns each <br> into a line break, so server markup
			// shows as plain multi-line text.
			t22.setText(replaceBrTags(model.getContent().trim()));

			// 发布日期
			TextView t13 = (TextView) findViewById(R.id.tv_exam_type);
			TextView t23 = (TextView) findViewById(R.id.tv_edu_location);
			t13.setText("发布日期");
			if (model.getDate().equals("")) {
				model.setDate("暂无");
			}
			t23.setText(model.getDate());

			// Only four rows are used here, so the fifth and sixth rows of the shared grid are
			// hidden.
			findViewById(R.id.ll5).setVisibility(View.GONE);
			findViewById(R.id.ll6).setVisibility(View.GONE);

		} else {
			ll.setVisibility(View.GONE);
			// Exposes this activity to page script under the name "register". Only methods
			// annotated with @JavascriptInterface, here job(), can be called from the page.
			webView.addJavascriptInterface(this, "register");
			job_id = model.getId();
			// The id and the action identifier travel as request headers, not in the URL, and they
			// tell the server which page to render.
			Map<String, String> extraHeaders = Maps.newHashMap();
			extraHeaders.put(ConnectConstant.ID, model.getId());
			extraHeaders.put("Action", ""
					+ ServiceIdentifierEnum.COMPANY_JOB_PAGE.getIdentify());
			extraHeaders.put("Content-type", "text/html");
			webView.loadUrl("http://www.portal.example/mobile-app/index.php/", extraHeaders);
		}
	}

	/**
	 * The WebView calls bridge methods on a thread other than the UI thread. So no UI work is done
	 * here; a COMPLETE message is posted to mHandler, which runs on the main thread.
	 */
	@JavascriptInterface
	public void job() {
		Message msg = mHandler.obtainMessage();
		msg.what = COMPLETE;
		msg.sendToTarget();
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates the activity, the main thread. On COMPLETE it opens the apply dialog for a logged-in
	 * user; otherwise it opens login, whose success comes back through SuccessLogin and ends in
	 * the same apply dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETE:
				if (FrameworkController.isLogin) {
					UIHelper.showApplyJob(DetailActivity.this, job_id,
							DetailActivity.this);
				} else {
					UIHelper.showLogin(DetailActivity.this, DetailActivity.this);
				}
				break;
			}
		}
	};

	/**
	 * Message code shared by job() and mHandler; the two only need to agree.
	 */
	private static final int COMPLETE = 100000;

	/**
	 * Fills four rows of the shared grid for a temporary-hardship record. Empty date and amount
	 * get the placeholder, while the reason is shown as given. Rows 5 and 6 are then hidden.
	 */
	private void loadTmpSub(BaseModel baseModel) {
		TmpStateModel model = (TmpStateModel) baseModel;

		btn_registration.setVisibility(View.GONE);
		// name
		TextView t1 = (TextView) findViewById(R.id.tv_name);
		tv_edu_id = (TextView) findViewById(R.id.tv_edu_id);
		t1.setText("状态");
		tv_edu_id.setText(model.getState());

		// 申请日期
		TextView t2 = (TextView) findViewById(R.id.tv_unit_name);
		tv_edu_grade = (TextView) findViewById(R.id.tv_edu_grade);
		t2.setText("申请日期");
		if (model.getDate().equals("")) {
			model.setDate("暂无");
		}
		tv_edu_grade.setText(model.getDate());

		// 补助金额
		TextView t3 = (TextView) findViewById(R.id.et_exam_website);
		tv_edu_subject = (TextView) findViewById(R.id.tv_edu_subject);
		t3.setText("补助金额");
		if (model.getAmount().equals("")) {
			model.setAmount("暂无");
		}
		tv_edu_subject.setText(model.getAmount());

		// 申请理由
		TextView t4 = (TextView) findViewById(R.id.tv_exam_type);
		tv_edu_location = (TextView) findViewById(R.id.tv_edu_location);
		t4.setText("申请理由");
		tv_edu_location.setText(model.getReason());

		// gone
		LinearLayout ll5 = (LinearLayout) findViewById(R.id.ll5);
		LinearLayout ll6 = (LinearLayout) findViewById(R.id.ll6);
		ll5.setVisibility(View.GONE);
		ll6.setVisibility(View.GONE);

		tv_edu_detail.setText("临时性困难补助");
		head_title.setImageResource(R.drawable.head_edu);

	}

	/**
	 * Education is the only type whose registration button stays active. A click either opens the
	 * reason dialog for edu_id or asks for login first.
	 */
	private void loadEducation(BaseModel baseModel) {
		btn_registration.setVisibility(View.VISIBLE);
		EducationModel model = (EducationModel) baseModel;

		edu_id = model.getId();
		btn_registration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (FrameworkController.isLogin) {
					UIHelper.showReason(DetailActivity.this, edu_id,
							DetailActivity.this);
				} else {
					UIHelper.showLogin(DetailActivity.this, DetailActivity.this);
				}
			}
		});
		head_title.setImageResource(R.drawable.head_edu);
		// A non-empty state means this user has already applied. The button then shows the status
		// text, turns green and stops responding, and the contact rows are revealed.
		// Integer.parseInt throws NumberFormatException if the state is not numeric.
		if (StringUtils.isNotEmpty(model.getState())) {
			btn_registration.setText(StatusEnum.getStatus(Integer.parseInt(model.getState())));
			btn_registration.setBackgroundColor(getResources().getColor(
					R.color.green));
			// This must come after setOnClickListener, because setting a listener makes the view
			// clickable again. Reversing the order would leave the button active.
			btn_registration.setClickable(false);
			ll_1 = (LinearLayout) findViewById(R.id.ll_1);
			ll_1.setVisibility(View.VISIBLE);
			ll_2 = (LinearLayout) findViewById(R.id.ll_2);
			ll_2.setVisibility(View.VISIBLE);

			tv_edu_cellphone = (TextView) findViewById(R.id.tv_edu_cellphone);
			tv_edu_cellphone.setText(model.getCellphone());

			tv_edu_homephone = (TextView) findViewById(R.id.tv_edu_homephone);
			tv_edu_homephone.setText(model.getHomephone());
		}
		tv_edu_id = (TextView) findViewById(R.id.tv_edu_id);
		tv_edu_id.setText(model.getId());

		tv_edu_salary = (TextView) findViewById(R.id.tv_edu_salary);
		tv_edu_salary.setText(model.getSalary());

		tv_edu_grade = (TextView) findViewById(R.id.tv_edu_grade);
		tv_edu_grade.setText(model.getGrade());

		tv_edu_subject = (TextView) findViewById(R.id.tv_edu_subject);
		tv_edu_subject.setText(model.getSubject());

		tv_edu_location = (TextView) findViewById(R.id.tv_edu_location);
		tv_edu_location.setText(model.getAddress());

		tv_edu_traffic = (TextView) findViewById(R.id.tv_edu_traffic);
		tv_edu_traffic.setText(model.getTraffic());

		tv_edu_requirement = (TextView) findViewById(R.id.tv_edu_requirement);
		tv_edu_requirement.setText(model.getRequirement());
	}

	/**
	 * Shows notices only through the web view, with the same header scheme as employment but the
	 * NOTICE_PAGE action. No JavaScript bridge is added, so a notice page cannot start an
	 * application.
	 */
	private void loadNotice(BaseModel baseModel) {
		btn_registration.setVisibility(View.GONE);
		head_title.setImageResource(R.drawable.home_notice);
		NoticeAdvertiseModel model = (NoticeAdvertiseModel) baseModel;
		tv_edu_detail.setText(model.getTitle());

		Map<String, String> extraHeaders = Maps.newHashMap();
		extraHeaders.put(ConnectConstant.ID, model.getId());
		extraHeaders.put("Action", ""
				+ ServiceIdentifierEnum.NOTICE_PAGE.getIdentify());
		webView.loadUrl("http://www.portal.example/mobile-app/index.php/", extraHeaders);

	}

	/**
	 * Fills the shared grid for an exam subsidy. The labels come from string resources and the
	 * values come from the model, shown as given without the empty-value placeholder used by other
	 * types.
	 */
	private void loadSubsidy(BaseModel baseModel) {
		tv_edu_detail.setText("考证补贴详情");

		SubsidyDetailsModel model = (SubsidyDetailsModel) baseModel;

		{
			((TextView) findViewById(R.id.tv_name)).setText(R.string.exam_name);
			tv_edu_id = (TextView) findViewById(R.id.tv_edu_id);
			tv_edu_id.setText(model.getName());
		}
		{
			((TextView) findViewById(R.id.tv_unit_name))
					.setText(R.string.unit_name);

			((TextView) findViewById(R.id.tv_edu_grade)).setText(model
					.getUnit_name());
		}
		{
			((TextView) findViewById(R.id.et_exam_website))
					.setText(R.string.exam_website);

			((TextView) findViewById(R.id.tv_edu_subject)).setText(model
					.getExam_website());
		}
		{
			((TextView) findViewById(R.id.tv_exam_type))
					.setText(R.string.exam_type);

			((TextView) findViewById(R.id.tv_edu_location)).setText(model
					.getExam_type());
		}
		{
			((TextView) findViewById(R.id.tv_exam_fee))
					.setText(R.string.exam_fee);

			((TextView) findViewById(R.id.tv_edu_salary)).setText(model
					.getExam_fee());
		}
		{
			// Reuses the tv_edu_traffic field to hide both the traffic value and its label, since
			// this type has no matching row.
			tv_edu_traffic = (TextView) findViewById(R.id.tv_edu_traffic);
			tv_edu_traffic.setVisibility(View.GONE);
			tv_edu_traffic = (TextView) findViewById(R.id.tv_should_gone);
			tv_edu_traffic.setVisibility(View.GONE);
		}
		{
			((TextView) findViewById(R.id.tv_exam_fee_comment))
					.setText(R.string.exam_fee_comment);

			((TextView) findViewById(R.id.tv_edu_requirement)).setText(model
					.getExam_fee_comment());
		}
		{
			findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
		}
		{
			((TextView) findViewById(R.id.tv_exam_time))
					.setText(R.string.exam_time);

			((TextView) findViewById(R.id.tv_exam_time_detail)).setText(model
					.getExam_time());
		}
		{
			findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
		}
		{
			((TextView) findViewById(R.id.tv_train_fee))
					.setText(R.string.train_fee);

			((TextView) findViewById(R.id.tv_edu_cellphone)).setText(model
					.getTrain_fee());
		}
		{
			findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
		}
		{
			((TextView) findViewById(R.id.tv_statement))
					.setText(R.string.statement);
			((TextView) findViewById(R.id.tv_edu_homephone)).setText(model
					.getStatement());
		}

	}

	/**
	 * Back goes through UIHelper.closeCurrent, the same exit as the header back button, rather
	 * than the default finish.
	 */
	@Override
	public void onBackPressed() {
		UIHelper.closeCurrent(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			UIHelper.closeCurrent(this);
			break;

		default:
			break;
		}
	}

	/**
	 * Resumes the action that needed login, using the id saved earlier. Other types have nothing
	 * to resume.
	 */
	@Override
	public void SuccessLogin() {
		switch (modelType) {
		case EMPLOYMENT:
			UIHelper.showApplyJob(this, job_id, this);
			break;
		case EDUCATIOIN:
			UIHelper.showReason(this, edu_id, this);
			break;
		default:
			break;
		}

	}

	/**
	 * After an application succeeds, reloads the user's data, using the saved password from shared
	 * preferences (empty if none), so the user center shows the new entry. The reload's completion
	 * arrives at SuccessRefresh.
	 */
	@Override
	public void SuccessApply() {
		UserInfoModel model = (UserInfoModel) UIHelper.getUserInfoModel();
		UIHelper.refresh_userdata(this, model.user.id,
				SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""),
				this);
	}

	/**
	 * Replaces this screen with the user-center page for the item's type, so that back does not
	 * return to this detail screen.
	 */
	@Override
	public void SuccessRefresh() {
		switch (modelType) {
		case EMPLOYMENT:
			UIHelper.replaceActivity(this, UserCenterEmployActivity.class);
			break;
		case EDUCATIOIN:
			UIHelper.replaceActivity(this, UserCenterEduActivity.class);
			break;
		default:
			break;
		}
	}
}
