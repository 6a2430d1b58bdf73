/*
 * Shows a book subsidy form and sends its fields to the server. onCreate binds the inputs and
 * registers this activity as click listener for the submit and back buttons. onClick checks the
 * required fields in a fixed order and either shows the first complaint as a toast or calls
 * registerSub, which makes the request with the stored credentials and reacts through an anonymous
 * listener.
 */
package com.cyleren.qzapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.ServiceConnectManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.utils.StringUtils;
import com.cyleren.qzapp.widget.AlertToast;

import java.util.HashMap;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

import org.json.JSONObject;

public class BookSubsidyApplyActivity extends BaseActivity implements View.OnClickListener {

	private static String TAG = "SubsidesApply";

	private EditText et_bookname, et_author, et_publicsh_time, et_publisher,
			et_edition, et_isbn, et_price;
	private TextView head_title;
	private ImageButton head_back;
	private Button btn_submit;

	@Override
	protected String activityTag() {
		return BookSubsidyApplyActivity.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_subsidy_apply);

		// The view ids must exist in book_subsidy_apply, or the casts below get null and the later
		// getText calls fail.
		et_bookname = (EditText) findViewById(R.id.et_bookname);
		et_author = (EditText) findViewById(R.id.et_author);
		et_publicsh_time = (EditText) findViewById(R.id.et_publish_time);
		et_publisher = (EditText) findViewById(R.id.et_publisher);
		et_edition = (EditText) findViewById(R.id.et_edition);
		et_isbn = (EditText) findViewById(R.id.et_isbn);
		et_price = (EditText) findViewById(R.id.et_price);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		head_title = (TextView) findViewById(R.id.head_title);

		head_title.setText("书籍补贴");
		btn_submit.setOnClickListener(this);
		// 头部
		head_back = (ImageButton) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_submit: // 提交补贴申请
			String result = "";
			// Only book name, author, publisher and price are required, checked in that order, so
			// if both author and price are empty only the author message appears; publish time,
			// edition and ISBN may be blank.
			if (StringUtils.isEmpty(et_bookname.getText().toString())) {
				result = "书名不可为空";
			} else if (StringUtils.isEmpty(et_author.getText().toString())) {
				result = "作者不可为空";
			} else if (StringUtils.isEmpty(et_publisher.getText().toString())) {
				result = "出版社不可为空";
			} else if (StringUtils.isEmpty(et_price.getText().toString())) {
				result = "价格不可为空";
			} else {
				registerSub();
			}
			// An empty result means every check passed and registerSub has already been called, so
			// no toast is shown here.
			if (!result.equals("")) {
				AlertToast toast = new AlertToast(
						BookSubsidyApplyActivity.this, result);
				toast.show();
			}
			break;

		case R.id.head_back:
			UIHelper.closeCurrent(BookSubsidyApplyActivity.this);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the response listener and passes all seven field values, untrimmed and in form order,
	 * to ServiceConnectManager.registerBookSub.
	 */
	private void registerSub() {
		HashMap<String, String> map = new HashMap<String, String>();
		IResponseListener responseListener = new IResponseListener() {

			@Override
			public void onSuccess(MResponse response) {
				JSONObject json = response.jsonObject;
				System.out.println(json.toString());

				// The toast uses the FrameworkController instance rather than this activity,
				// because the activity is closed right after.
				AlertToast toast = new AlertToast(
						FrameworkController.getInstance(), "申请成功");
				toast.show();
				UIHelper.closeCurrent(BookSubsidyApplyActivity.this);
			}

			@Override
			public void onError(MResponse response) {
				System.out.println(response.errorMsg);
				AlertToast toast = new AlertToast(
						FrameworkController.getInstance(), response.errorMsg);
				toast.show();
			}

		};
		// Username and password come from SharedPreferences and fall back to an empty string when
		// they were never stored.
		ServiceConnectManager.registerBookSub(
				SharedPreferencesHelper.getString(ConnectConstant.USER_NAME,
						""),
				SharedPreferencesHelper
						.getString(ConnectConstant.PASSWORD, ""), et_bookname
						.getText().toString(), et_author.getText().toString(),
				et_publicsh_time.getText().toString(), et_publisher.getText()
						.toString(), et_edition.getText().toString(),
				et_isbn.getText().toString(), et_price.getText().toString(),
				responseListener);

	}
}
