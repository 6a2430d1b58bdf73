/*
 * Common base for the app's screens. onCreate registers the activity with AppManager, installs an
 * ExceptionHandler as the thread-wide default handler and sets TAG from the subclass's
 * activityTag(); onDestroy removes the activity again. Subclasses that call initFooter and
 * initHeader after setting their layout get a three-tab bottom menu and a message-count badge.
 * Back-key presses can be routed to a child view registered with setAllowDestroy, and a login
 * started from the mine tab comes back through SuccessLogin.
 */
package com.cyleren.qzapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.AppManager;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.api.LoginInterface;
import com.cyleren.qzapp.exception.ExceptionHandler;
import com.cyleren.qzapp.notification.NotificationActivity;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;

public abstract class BaseActivity extends Activity implements LoginInterface {

	protected String TAG;
	protected RadioButton menu_home;
	protected RadioButton menu_mine;
	protected RadioButton menu_more;
	protected TextView tv_head_count;// 消息标志
	protected ImageButton ib_message;
	/**
	 * Read only when a child view has been registered; false makes onKeyDown stop a back press
	 * after passing it to that view.
	 */
	private boolean allowDestroy = true;
	private View view;

	/**
	 * Shared by the three footer buttons; each branch marks its tab before opening the matching
	 * screen.
	 */
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_home:
				showFooter(v.getId());
				UIHelper.pushNewActivity(BaseActivity.this, HomeActivity.class);
				break;
			case R.id.menu_mine:
				if (FrameworkController.isLogin) {
					showFooter(v.getId());
					UIHelper.pushNewActivity(BaseActivity.this,
							UserCenterActivity.class);

				} else {
					// Not logged in: the radio button checked itself on tap, so it is unchecked
					// again and the login screen is shown with this activity as the callback;
					// SuccessLogin completes the tab switch.
					menu_mine.setClickable(true);
					menu_mine.setChecked(false);
					UIHelper.showLogin(BaseActivity.this, BaseActivity.this);
				}
				break;
			case R.id.menu_more:
				showFooter(v.getId());
				UIHelper.pushNewActivity(BaseActivity.this, MoreActivity.class);
				break;
			}

		}
	};

	/**
	 * 显示底部菜单选项
	 * 
	 * @param id
	 */
	protected void showFooter(int id) {
		// Checks exactly one tab and makes only that tab unclickable, so tapping the tab already
		// shown does nothing; an unknown id leaves all three unchanged.
		switch (id) {
		case R.id.menu_home:
			menu_home.setChecked(true);
			menu_mine.setChecked(false);
			menu_more.setChecked(false);
			menu_home.setClickable(false);
			menu_mine.setClickable(true);
			menu_more.setClickable(true);
			break;

		case R.id.menu_mine:
			menu_home.setChecked(false);
			menu_mine.setChecked(true);
			menu_more.setChecked(false);
			menu_home.setClickable(true);
			menu_mine.setClickable(false);
			menu_more.setClickable(true);

			break;

		case R.id.menu_more:
			menu_home.setChecked(false);
			menu_mine.setChecked(false);
			menu_more.setChecked(true);
			menu_home.setClickable(true);
			menu_mine.setClickable(true);
			menu_more.setClickable(false);
			break;
		}
	}

	/**
	 * 底部菜单按钮初始化
	 */
	protected void initFooter(int id) {
		// Must run after setContentView with a layout that contains all three menu ids; the id
		// passed in picks the tab shown as current.
		menu_home = (RadioButton) findViewById(R.id.menu_home);
		menu_mine = (RadioButton) findViewById(R.id.menu_mine);
		menu_more = (RadioButton) findViewById(R.id.menu_more);
		menu_home.setOnClickListener(clickListener);
		menu_mine.setOnClickListener(clickListener);
		menu_more.setOnClickListener(clickListener);
		showFooter(id);
	}

	/**
	 * 初始化消息
	 */
	protected void initHeader() {
		tv_head_count = (TextView) findViewById(R.id.tv_head_count);
		ib_message = (ImageButton) findViewById(R.id.ib_message);
		tv_head_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UIHelper.pushNewActivity(BaseActivity.this,
						NotificationActivity.class);

			}
		});
		ib_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UIHelper.pushNewActivity(BaseActivity.this,
						NotificationActivity.class);
			}
		});
		setMessage();
	}

	// 设置消息数量
	public void setMessage() {
		// The count comes from the stored preference, defaulting to 0, so a missing value hides
		// the badge; e.g. a stored 3 shows the badge with text 3.
		int count = GetMessageCount();
		if (count == 0) {
			tv_head_count.setVisibility(View.GONE);
		} else {
			tv_head_count.setVisibility(View.VISIBLE);
			tv_head_count.setText(count + "");
		}

	}

	public int GetMessageCount() {
		int count = SharedPreferencesHelper.getSharedPreferences().getInt(
				FrameworkController.MessageCount, 0);
		return count;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// Replaced on every activity creation, so the handler built for the most recently created
		// activity handles uncaught exceptions for all threads that have none of their own.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		TAG = activityTag();
	}

	protected abstract String activityTag();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 返回键下是否销毁
	 * 
	 * @param allowDestroy
	 */
	public void setAllowDestroy(boolean allowDestroy) {
		this.allowDestroy = allowDestroy;
	}

	/**
	 * 处理子视图的返回键
	 * 
	 * @param allowDestroy
	 * @param view
	 */
	public void setAllowDestroy(boolean allowDestroy, View view) {
		this.allowDestroy = allowDestroy;
		this.view = view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no registered view, back presses always take the normal path; with one, the
			// view sees the key first and allowDestroy decides whether the activity's own handling
			// still runs.
			if (view != null) {
				view.onKeyDown(keyCode, event);
				if (!allowDestroy) {
					return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void SuccessLogin() {
		showFooter(R.id.menu_mine);
		UIHelper.pushNewActivity(BaseActivity.this, UserCenterActivity.class);
	}
}
