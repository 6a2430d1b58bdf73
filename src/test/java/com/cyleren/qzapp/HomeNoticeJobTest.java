/*
 * Robolectric tests that drive the home, notice list, job list and detail screens against the
 * campus server from TestSupport. Helpers open each next screen by rebuilding the Intent the
 * current one started, and they read rows through the HeaderViewListAdapter that PullDownView's
 * header and footer create. Background loads are awaited with waitFor. Expected titles, ids and
 * counts are the server's data.
 */
package com.cyleren.qzapp;

import static com.cyleren.qzapp.TestSupport.USER;
import static com.cyleren.qzapp.TestSupport.campusServer;
import static com.cyleren.qzapp.TestSupport.login;
import static com.cyleren.qzapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyleren.qzapp.model.NoticeAdvertiseModel;
import com.cyleren.qzapp.ui.DetailActivity;
import com.cyleren.qzapp.ui.EmploymentListActivity;
import com.cyleren.qzapp.ui.HomeActivity;
import com.cyleren.qzapp.ui.NoticeListActivity;
import com.cyleren.qzapp.ui.OutsideJobApplyActivity;
import com.cyleren.qzapp.ui.UserCenterEmployActivity;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.widget.ApplyJobPopupwindow;
import com.cyleren.qzapp.widget.LoginPopupWindow;
import com.cyleren.qzapp.widget.PullDownView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home screen, the notices and the jobs, driven from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticeJobTest {

	/**
	 * Detail screens load this page and send the record id and an action code as extra headers.
	 */
	private static final String PORTAL_PAGE = "http://www.portal.example/mobile-app/index.php/";

	@Before
	public void setUp() {
		TestSupport.freshStart();
	}

	// ---- home ----

	@Test
	public void homeShowsNewestRowsWithIconsFooterAndStoredBadge() {
		// Stored before the activity is built, so the badge shows the count on first display.
		SharedPreferencesHelper.storePreferences("message_count", 3);
		HomeActivity home = startHome();
		ListView lv = home.findViewById(R.id.lv);
		// The first three home rows are a notice, an education row and a job, each checked by
		// title and icon resource.
		View notice = row(lv, 0), post = row(lv, 1), job = row(lv, 2);
		assertEquals("勤工助学岗位培训通知", text(notice, R.id.title));
		assertEquals("全体新上岗学生请于本周五下午两点到学生中", text(notice, R.id.content));
		assertEquals(R.drawable.home_notice, icon(notice));
		assertEquals("初二  男  数学  闵行区", text(post, R.id.title));
		assertEquals(R.drawable.home_education, icon(post));
		assertEquals("图书馆助理", text(job, R.id.title));
		assertEquals(R.drawable.home_employ, icon(job));
		RadioButton homeTab = home.findViewById(R.id.menu_home), mineTab = home.findViewById(R.id.menu_mine);
		// The current tab is checked and not clickable, so tapping it again does nothing, while
		// the other tab stays clickable.
		assertTrue(homeTab.isChecked() && !homeTab.isClickable());
		assertTrue(!mineTab.isChecked() && mineTab.isClickable());
		TextView badge = home.findViewById(R.id.tv_head_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsAndOnceArmsOnlyForTwoSeconds() {
		HomeActivity home = startHome();
		assertEquals(View.GONE, home.findViewById(R.id.tv_head_count).getVisibility());
		try {
			// exitStatusOf gives null when the process did not exit and the exit code when it did,
			// so null here means only the toast appeared.
			assertNull(TestSupport.exitStatusOf(() -> pressBack(home)));
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(home.isFinishing());
			// After 2000 ms the first press has expired, so the next press counts as a first press
			// again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			assertNull(TestSupport.exitStatusOf(() -> pressBack(home))); // 2 s later: a first press again
			assertEquals(2, ShadowToast.shownToastCount());
			assertFalse(home.isFinishing());
			// Two presses inside the window exit with status 0 and finish the screen.
			assertEquals(Integer.valueOf(0), TestSupport.exitStatusOf(() -> pressBack(home)));
			assertTrue(home.isFinishing());
		} finally {
			// Letting 2000 ms pass on the way out clears the armed state, so it cannot reach the
			// next test.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000)); // disarms the exit
		}
	}

	@Test
	public void homeShowsItsHintWhenTheServerCannotBeReached() {
		// The server is stopped before the screen is built, so the very first load fails.
		TestSupport.stopCampusServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> "网络不给力啊，亲".equals(ShadowToast.getTextOfLatestToast()));
		// Once the failure toast shows, the loading bar is INVISIBLE and the list is empty.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.loading_bar).getVisibility());
		assertEquals(0, ((ListView) home.findViewById(R.id.lv)).getAdapter().getCount());
	}

	// ---- notices ----

	@Test
	public void noticesPageMoreRefreshSearchAndOpenTheNoticePage() {
		NoticeListActivity notices = openNotices();
		ListView lv = list(notices);
		assertEquals("勤工助学岗位培训通知", model(lv, 0).getTitle());
		View footer = footer(lv);
		// A full first page of 10 rows shows the more footer.
		assertEquals("更多", text(footer, R.id.pulldown_footer_text));

		footer.performClick(); // page 2 holds 2 < 10 rows: "more" goes
		// Appending page 2 gives 12 rows.
		waitFor(() -> rows(lv) == 12);
		assertEquals("新学期岗位报名通知", model(lv, 11).getTitle());
		assertEquals(0, lv.getFooterViewsCount());

		// While the refresh is pending the header shows the refreshing text; the reload replaces
		// all rows with page 1 and brings the footer back.
		pullDown(lv);
		assertEquals("正在刷新...", text(header(lv), R.id.head_tipsTextView));
		waitFor(() -> rows(lv) == 10);
		assertEquals("下拉刷新", text(header(lv), R.id.head_tipsTextView));
		assertEquals(1, lv.getFooterViewsCount());

		search(notices, "补助"); // the title reaches the request: 104 and 109 only
		waitFor(() -> rows(lv) == 2);
		assertEquals("书籍补助申请开放", model(lv, 0).getTitle());
		assertEquals("临时困难补助说明", model(lv, 1).getTitle());

		// Position 1 is the first data row, because position 0 is the pull-down header.
		lv.performItemClick(null, 1, 0);
		DetailActivity detail = follow(notices, DetailActivity.class);
		assertEquals("书籍补助申请开放", text(detail.getWindow().getDecorView(), R.id.tv_edu_detail));
		WebView web = detail.findViewById(R.id.webView);
		assertEquals(PORTAL_PAGE, shadowOf(web).getLastLoadedUrl());
		// The detail request carries the clicked row's id, 104, and the action 1101 as headers.
		assertEquals(Map.of("id", "104", "Action", "1101"), shadowOf(web).getLastAdditionalHttpHeaders());
	}

	@Test
	public void aFailedMoreOrRefreshEndsItsSpinnerAndTheNextMoreAsksForTheSamePage() {
		// A failed more must reset the footer text and keep the page number, so the tap after the
		// server restarts still fetches page 2 and gives 12 rows.
		ListView lv = list(openNotices());
		TestSupport.stopCampusServer();
		footer(lv).performClick();
		waitFor(() -> "更多".equals(text(footer(lv), R.id.pulldown_footer_text)));
		campusServer();
		footer(lv).performClick();
		waitFor(() -> rows(lv) == 12);
		assertEquals("新学期岗位报名通知", model(lv, 11).getTitle());

		TestSupport.stopCampusServer();
		// A failed refresh returns the header to its idle text and keeps the 12 rows already
		// shown.
		pullDown(lv);
		waitFor(() -> "下拉刷新".equals(text(header(lv), R.id.head_tipsTextView)));
		assertEquals(12, rows(lv));
	}

	// ---- jobs ----

	@Test
	public void jobsSearchDetailLoginPopupThenApplyOpensMyJobs() {
		HomeActivity home = startHome();
		home.findViewById(R.id.btn_home_employe_adviser).performClick();
		EmploymentListActivity jobs = follow(home, EmploymentListActivity.class);
		ListView lv = list(jobs);
		waitFor(() -> rows(lv) == 6);
		search(jobs, "助理");
		waitFor(() -> rows(lv) == 3);
		assertEquals("外语学院办公室助理", model(lv, 1).getTitle());

		// Position 2 is the second data row, job 202, since the header takes position 0.
		lv.performItemClick(null, 2, 0);
		DetailActivity detail = follow(jobs, DetailActivity.class);
		WebView web = detail.findViewById(R.id.webView);
		assertEquals(PORTAL_PAGE, shadowOf(web).getLastLoadedUrl());
		assertEquals("202", shadowOf(web).getLastAdditionalHttpHeaders().get("id"));
		assertEquals("1201", shadowOf(web).getLastAdditionalHttpHeaders().get("Action"));
		// The page calls back through the object registered as the register JavaScript interface,
		// which is the DetailActivity itself, so calling job() here does what the page's script
		// would.
		DetailActivity register = (DetailActivity) shadowOf(web).getJavascriptInterface("register");

		register.job(); // logged out: the login popup
		// job() shows its popup through the main looper, so the looper is idled before the popup
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(latestPopup() instanceof LoginPopupWindow && latestPopup().isShowing());

		login();
		register.job();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow first = latestPopup();
		assertTrue(first instanceof ApplyJobPopupwindow && first.isShowing());
		field(first, R.id.et_job_height).setText("180");
		field(first, R.id.et_job_sparetime).setText("周末");
		first.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(first.isShowing());

		register.job(); // the fields are kept between openings
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow apply = latestPopup();
		// Each opening builds a new popup, so the kept values are not just the old window shown
		// again.
		assertNotSame(first, apply);
		assertEquals("180", field(apply, R.id.et_job_height).getText().toString());
		assertEquals("周末", field(apply, R.id.et_job_sparetime).getText().toString());
		apply.getContentView().findViewById(R.id.btn_submit).performClick();
		// The test waits until the detail screen finishes, which happens only when the apply
		// succeeds.
		waitFor(detail::isFinishing);
		assertEquals("申请成功", TestSupport.toastText());
		assertFalse(apply.isShowing());
		// Reads back the campus server's record of job 202 for this user to confirm what was sent.
		JsonObject held = job(USER, "202");
		assertEquals("180", held.get("height").getAsString());
		assertEquals("周末", held.get("spare_time").getAsString());
		assertEquals("已申请", held.get("state").getAsString());

		// After a successful apply, the detail screen opens the user's job list.
		assertEquals(UserCenterEmployActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// the user data refresh that follows the apply (and its icon download) ends within the test
		waitFor(() -> SharedPreferencesHelper.getInt("photo_version", -1) == 1);
	}

	// ---- rules ----

	@Test
	public void outsideJobScreenListsJobsHidesMoreAfterAShortFirstPageAndSearches() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutsideJobApplyActivity.class);
		OutsideJobApplyActivity jobs = Robolectric.buildActivity(OutsideJobApplyActivity.class, intent).setup().get();
		ListView lv = list(jobs);
		waitFor(() -> rows(lv) == 6); // 6 < 10: no "more"
		assertEquals(0, lv.getFooterViewsCount());
		search(jobs, "图书馆");
		waitFor(() -> rows(lv) == 1);
		assertEquals("201", model(lv, 0).getId());
	}

	@Test
	public void applyingTwiceShowsTheServersErrorText() {
		// Logging in first makes job() open the apply form directly.
		login();
		EmploymentListActivity jobs = Robolectric.buildActivity(EmploymentListActivity.class).setup().get();
		ListView lv = list(jobs);
		waitFor(() -> rows(lv) == 6);
		assertEquals("203", model(lv, 2).getId()); // applied for already
		// Position 3 is the third data row, job 203, after the header.
		lv.performItemClick(null, 3, 0);
		DetailActivity detail = follow(jobs, DetailActivity.class);
		((DetailActivity) shadowOf((WebView) detail.findViewById(R.id.webView)).getJavascriptInterface("register")).job();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow apply = latestPopup();
		field(apply, R.id.et_job_height).setText("175");
		field(apply, R.id.et_job_sparetime).setText("周三下午");
		apply.getContentView().findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "已经申请过了".equals(TestSupport.toastText())); // assets/error code 5
		// On the server's error both the form and the detail screen stay open, so the user can
		// change the fields.
		assertTrue(apply.isShowing());
		assertFalse(detail.isFinishing());
		// The server still holds only the user's two earlier job records, so the failed apply
		// added none.
		assertEquals(2, campusServer().records(USER, "jobs").size());
	}

	// ---- helpers ----

	/** The launcher screen, once its home rows (action 1000) are shown. */
	private static HomeActivity startHome() {
		// Waits until the background load fills all 10 home rows before the test touches the
		// screen.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> ((ListView) home.findViewById(R.id.lv)).getAdapter().getCount() == 10);
		return home;
	}

	/** The notices screen opened from home, its first page shown. */
	private static NoticeListActivity openNotices() {
		HomeActivity home = startHome();
		home.findViewById(R.id.btn_notice).performClick();
		NoticeListActivity notices = follow(home, NoticeListActivity.class);
		waitFor(() -> rows(list(notices)) == 10);
		return notices;
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity also takes the Intent off the queue, so each started screen can
		// be followed once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The screen is built from the same Intent, so its extras reach the new activity as they
		// would in the app.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static ListView list(Activity activity) {
		// Screens with R.id.lv hold a PullDownView, so the list under test is its inner ListView.
		return ((PullDownView) activity.findViewById(R.id.lv)).getListView();
	}

	/** Data rows of a pull-down list (its header and "more" footer left out). */
	private static int rows(ListView lv) {
		// Adding a header makes getAdapter return a HeaderViewListAdapter, and unwrapping it gives
		// the data adapter.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static NoticeAdvertiseModel model(ListView lv, int i) {
		return (NoticeAdvertiseModel) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(i);
	}

	private static View header(ListView lv) {
		// Position 0 of the full adapter is the pull-down header.
		return lv.getAdapter().getView(0, null, lv);
	}

	private static View footer(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		// When the footer is shown it is the last position of the full adapter, and callers use
		// this only then.
		return adapter.getView(adapter.getCount() - 1, null, lv);
	}

	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		// The shadow records which drawable resource built the icon, so rows are told apart by
		// resource id.
		return shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
	}

	private static void search(Activity activity, String title) {
		((EditText) activity.findViewById(R.id.et_employment_search)).setText(title);
		// The search runs on the button's click, with the text just entered.
		activity.findViewById(R.id.ib_employment_search).performClick();
	}

	/** A finger drawn down the list from its top and lifted. */
	private static void pullDown(ListView lv) {
		// A single move of 595 px, divided by PullDownView's ratio of 2, gives an offset of 297
		// px, past the header's height, so the UP starts a refresh.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static EditText field(PopupWindow popup, int id) {
		return popup.getContentView().findViewById(id);
	}

	/** The text of the latest AlertToast. */

	private static JsonObject job(String user, String id) {
		// Finds one of the user's job records on the campus server by id and fails the test when
		// none matches.
		for (JsonElement e : campusServer().records(user, "jobs"))
			if (e.getAsJsonObject().get("id").getAsString().equals(id))
				return e.getAsJsonObject();
		throw new AssertionError("no job " + id + " held for " + user);
	}

	private static void pressBack(Activity activity) {
		// Back is sent as a down then an up key event, the way a key press reaches the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
