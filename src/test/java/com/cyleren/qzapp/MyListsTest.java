/*
 * Drives the user-center list screens (tutoring, jobs, salary and difficulty subsidies) in
 * Robolectric against the campus server that TestSupport provides, and keeps helpers that
 * SubsidyTest also uses. start clicks an entry on UserCenterActivity, builds whatever activity
 * that click asked for, and blocks until the server has answered the given number of extra
 * requests, so lists are filled before any assertion. row then waits for the adapter to hold an
 * exact row count and scrolls the wanted row into view, and detailOf turns the screen's next
 * started intent into a running DetailActivity. Every test begins from a fresh start and a
 * logged-in USER, so the server's seeded records are known.
 */
package com.cyleren.qzapp;

import static com.cyleren.qzapp.TestSupport.USER;
import static com.cyleren.qzapp.TestSupport.awaitReplies;
import static com.cyleren.qzapp.TestSupport.campusServer;
import static com.cyleren.qzapp.TestSupport.replies;
import static com.cyleren.qzapp.TestSupport.toastText;
import static com.cyleren.qzapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyleren.qzapp.ui.DetailActivity;
import com.cyleren.qzapp.ui.UserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** My tutoring, my jobs, salary and difficulty subsidies, from the user center. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

	@Before
	public void setUp() {
		// Reset before login so each test sees only the seeded records and no state left by an
		// earlier test.
		TestSupport.freshStart();
		TestSupport.login();
	}

	/** Clicks the user center entry, starts the screen it asks for and waits for its list loads. */
	static ActivityController<? extends Activity> start(int entry, int loads) {
		// The center screen exists only to produce the intent, and is never driven further.
		Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		center.findViewById(entry).performClick();
		// getNextStartedActivity consumes the intent, so the same click cannot be read twice.
		Intent intent = shadowOf(center).getNextStartedActivity();
		// The reply count is read before setup, because setup fires the screen's loads; the
		// awaited total is then only this screen's requests, e.g. 5 earlier replies and 2 loads
		// wait for 7.
		int seen = replies();
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(classOf(intent), intent).setup();
		awaitReplies(seen + loads);
		return screen;
	}

	/**
	 * Shorthand for tests that need only the activity and never drive its lifecycle, unlike
	 * SubsidyTest's pause and resume.
	 */
	static Activity open(int entry, int loads) {
		return start(entry, loads).get();
	}

	/**
	 * The unchecked cast holds as long as the entry names an Activity subclass.
	 */
	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// An unknown class name fails the test as an assertion instead of a checked exception.
			throw new AssertionError(e);
		}
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Looks up from the decor view, so the id can sit anywhere in the activity's window.
	 */
	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The row at that position, scrolled into view once the list holds that many rows. */
	static View row(ListView lv, int rows, int position) {
		// Waiting for the exact count, not just any adapter, keeps a half-loaded or stale list
		// from being read.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		lv.setSelection(position);
		// Setting the selection only asks for a scroll; the wait ends once the position lies
		// between the first visible row and the last attached child.
		waitFor(() -> position >= lv.getFirstVisiblePosition() && position - lv.getFirstVisiblePosition() < lv.getChildCount());
		// ListView children are indexed from the first visible row, so position 5 with row 3 first
		// visible is child 2.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	static Activity detailOf(Activity screen) {
		// Peeking first leaves the intent in place until the click's handler has actually started
		// it.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	@Test
	public void myTutoringShowsStatesDeletesAStateZeroRowAndOpensADetail() {
		// Two loads are awaited for this screen, and the list then holds two tutoring rows.
		Activity screen = open(R.id.rl_user_home_edu, 2);
		ListView lv = screen.findViewById(R.id.lv);
		assertEquals("未分配", text(row(lv, 2, 0), R.id.tv_state));
		assertEquals("已分配", text(row(lv, 2, 1), R.id.tv_state));

		// Clicking row 1 opens its detail, which shows that record's subject.
		lv.performItemClick(row(lv, 2, 1), 1, 0);
		Activity detail = detailOf(screen);
		assertEquals("语文", text(detail, R.id.tv_edu_subject));

		// Row 0 is in state zero, so its delete control shows a confirmation dialog; confirming
		// sends the delete to the server.
		row(lv, 2, 0).findViewById(R.id.item_right_txt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("删除成功", toastText());
		// The server copy is checked as well as the list, and the one record left is 303.
		assertEquals(1, campusServer().records(USER, "tutoring").size());
		assertEquals("303", campusServer().records(USER, "tutoring").get(0).getAsJsonObject().get("id").getAsString());
	}

	@Test
	public void tutoringDeleteIsRefusedOutsideStateZero() {
		Activity screen = open(R.id.rl_user_home_edu, 2);
		// Row 1 is not in state zero, so the delete is refused locally with a toast.
		row(screen.findViewById(R.id.lv), 2, 1).findViewById(R.id.item_right_txt).performClick();
		assertEquals("当前状态不允许删除哦", toastText());
		// No dialog means the refusal comes before any confirmation, and the server still holds
		// both records.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, campusServer().records(USER, "tutoring").size());
	}

	@Test
	public void myJobsDeleteAndOpenTheFetchedDetail() {
		Activity screen = open(R.id.rl_user_employ, 2);
		ListView lv = screen.findViewById(R.id.lv);
		assertEquals("图书馆助理", text(row(lv, 2, 0), R.id.title));
		assertEquals("已申请", text(row(lv, 2, 1), R.id.tv_state));

		// The job detail is filled from the job's own record, so title and state come from there
		// rather than from the row.
		lv.performItemClick(row(lv, 2, 0), 0, 0);
		Activity detail = detailOf(screen);
		assertEquals("图书馆助理", text(detail, R.id.tv_edu_detail));
		assertEquals("图书馆助理", text(detail, R.id.tv_edu_grade));
		assertEquals("招聘中", text(detail, R.id.tv_edu_id)); // 状态: the job's own state text

		// Row 1, the applied job, is deleted after confirmation, leaving only job 201 on the
		// server.
		row(lv, 2, 1).findViewById(R.id.item_right_txt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("删除成功", toastText());
		assertEquals("201", campusServer().records(USER, "jobs").get(0).getAsJsonObject().get("id").getAsString());
		assertEquals(1, campusServer().records(USER, "jobs").size());
	}

	@Test
	public void salaryTableHasARowPerSalary() {
		Activity screen = open(R.id.rl_user_salary, 2);
		// The student number line is prefixed with the label and the logged-in USER.
		assertEquals("学号：" + USER, text(screen, R.id.id));
		TableLayout tb = screen.findViewById(R.id.tb);
		// One header row plus one row per salary record, three here.
		assertEquals(1 + 3, tb.getChildCount());
		// Index 1 is the first data row, after the header.
		TableRow first = (TableRow) tb.getChildAt(1);
		assertEquals("320.00", ((TextView) first.getChildAt(0)).getText().toString());
		assertEquals("2013-03", ((TextView) first.getChildAt(1)).getText().toString());
		assertEquals("图书馆助理 40小时", ((TextView) first.getChildAt(2)).getText().toString());
	}

	@Test
	public void difficultySubsidyTableHasARowPerSubsidy() {
		// This screen waits for a single load, where the others wait for two.
		Activity screen = open(R.id.difficult_subsidy, 1);
		assertEquals("补助名称", text(screen, R.id.t_detail));
		TableLayout tb = screen.findViewById(R.id.tb);
		// One header row plus two subsidy rows; index 2 is the last subsidy.
		assertEquals(1 + 2, tb.getChildCount());
		TableRow last = (TableRow) tb.getChildAt(2);
		assertEquals("冬季困难补助", ((TextView) last.getChildAt(0)).getText().toString());
		// Column 2 of the row holds the amount.
		assertEquals("300", ((TextView) last.getChildAt(2)).getText().toString());
	}

	@Test
	public void anErrorReplyIsShownAsItsAssetsText() {
		Activity screen = open(R.id.rl_user_home_edu, 2);
		// The control is taken while the row still exists, so it can be clicked after the record
		// is gone on the server.
		View deleteControl = row(screen.findViewById(R.id.lv), 2, 0).findViewById(R.id.item_right_txt);
		// the record goes away on the server (cancelled elsewhere) before the user deletes it here
		int seen = replies();
		// The seen count is taken before this call, so the two replies awaited later are this
		// cancel and the delete that follows.
		ServiceConnectManager.cancelEdu(USER, TestSupport.PASSWORD, "301", null);
		waitFor(() -> campusServer().records(USER, "tutoring").size() == 1);
		deleteControl.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitReplies(seen + 2);
		// The delete's error reply is what the toast shows, not a generic failure text.
		assertEquals("记录不存在", toastText());
	}
}
