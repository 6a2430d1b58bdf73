/*
 * Tests the exam, book and temporary subsidy lists: applying through a form or a popup, deleting,
 * the refusals that depend on each record's state, and opening a detail. The list helpers are
 * reused from MyListsTest, and each outcome is checked both on screen and in the campus server's
 * stored records for USER. After a form closes, back pauses and resumes the list screen so that it
 * reloads, while the temporary-subsidy popup refreshes the list by itself. Each test starts fresh
 * and logged in, so the seeded counts (2 exam, 3 book, 3 temporary) are known.
 */
package com.cyleren.qzapp;

import static com.cyleren.qzapp.MyListsTest.detailOf;
import static com.cyleren.qzapp.MyListsTest.open;
import static com.cyleren.qzapp.MyListsTest.start;
import static com.cyleren.qzapp.MyListsTest.row;
import static com.cyleren.qzapp.MyListsTest.text;
import static com.cyleren.qzapp.TestSupport.USER;
import static com.cyleren.qzapp.TestSupport.awaitReplies;
import static com.cyleren.qzapp.TestSupport.campusServer;
import static com.cyleren.qzapp.TestSupport.replies;
import static com.cyleren.qzapp.TestSupport.toastText;
import static com.cyleren.qzapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyleren.qzapp.ui.BookSubsidyApplyActivity;
import com.cyleren.qzapp.ui.ExamSubsidyApplyActivity;
import com.cyleren.qzapp.widget.ApplySubsidyPopupwindow;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Exam, book and temporary subsidies with their apply forms and state rules. */
@RunWith(RobolectricTestRunner.class)
public class SubsidyTest {

	@Before
	public void setUp() {
		TestSupport.freshStart();
		TestSupport.login();
	}

	private static JsonArray held(String kind) {
		return campusServer().records(USER, kind);
	}

	private static JsonObject last(String kind) {
		JsonArray records = held(kind);
		// Assumes the kind holds at least one record; new applications are added at the end.
		return records.get(records.size() - 1).getAsJsonObject();
	}

	private static PopupWindow popup() {
		// The latest popup window known to the application is the one most recently shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void fill(Activity form, int id, String value) {
		((EditText) form.findViewById(id)).setText(value);
	}

	/** Clicks the list screen's apply button and starts the form it asks for. */
	private static <T extends Activity> T form(Activity screen, Class<T> form) {
		screen.findViewById(R.id.btn_apply).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// Checks that the apply button asked for the expected form class before that class is
		// built.
		assertEquals(form.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(form, intent).setup().get();
	}

	/** Back from the closed form to the list screen, which loads its list again. */
	private static void back(ActivityController<? extends Activity> screen) {
		int seen = replies();
		// Pausing and resuming makes the screen reload its list, which takes exactly one reply.
		screen.pause().resume();
		awaitReplies(seen + 1);
	}

	private static void deleteConfirmed(ListView lv, int rows, int position) {
		row(lv, rows, position).findViewById(R.id.item_right_txt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waiting on the success toast covers the asynchronous delete and its reply.
		waitFor(() -> "删除成功".equals(toastText()));
	}

	private static String refusal(ListView lv, int rows, int position) {
		row(lv, rows, position).findViewById(R.id.item_right_txt).performClick();
		// A refused delete shows no dialog; since the latest dialog is checked, no dialog may have
		// appeared earlier in the test either.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		return toastText();
	}

	@Test
	public void examSubsidyAppliesDeletesANotApprovedOneAndShowsADetail() {
		// Uses the controller rather than open, because back needs it to drive pause and resume.
		ActivityController<? extends Activity> controller = start(R.id.subsidy, 2);
		Activity screen = controller.get();
		ListView lv = screen.findViewById(R.id.lv);
		assertEquals("全国计算机等级考试", text(row(lv, 2, 0), R.id.title));
		assertEquals("已审批", text(row(lv, 2, 1), R.id.tv_state));

		ExamSubsidyApplyActivity form = form(screen, ExamSubsidyApplyActivity.class);
		fill(form, R.id.et_exam_name, "会计从业资格");
		fill(form, R.id.et_exam_fee, "120");
		fill(form, R.id.et_train_fee, "300");
		fill(form, R.id.et_exam_time, "2013-10-12");
		form.findViewById(R.id.btn_submit).performClick();
		// The form finishes only after the server accepts the application.
		waitFor(form::isFinishing);
		assertEquals("申请成功", toastText());
		assertEquals(3, held("exam_subsidies").size());
		assertEquals("会计从业资格", last("exam_subsidies").get("name").getAsString());
		// A new exam application is stored as not approved.
		assertEquals("未审批", last("exam_subsidies").get("state").getAsString());
		back(controller);
		// The reloaded list has three rows, and the new application is last.
		assertEquals("会计从业资格", text(row(lv, 3, 2), R.id.title));

		// Row 0 is not approved, so it can be deleted, leaving 702 first on the server.
		deleteConfirmed(lv, 3, 0);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals(2, held("exam_subsidies").size());
		assertEquals("702", held("exam_subsidies").get(0).getAsJsonObject().get("id").getAsString());

		// The detail of the remaining first record shows its exam name and category.
		lv.performItemClick(row(lv, 2, 0), 0, 0);
		Activity detail = detailOf(screen);
		assertEquals("大学英语六级", text(detail, R.id.tv_edu_id));
		assertEquals("外语类", text(detail, R.id.tv_edu_location));
	}

	@Test
	public void examApplyFormRefusesAMisshapenDateAndMissingRequiredFields() {
		ExamSubsidyApplyActivity form = form(open(R.id.subsidy, 2), ExamSubsidyApplyActivity.class);
		fill(form, R.id.et_exam_name, "会计从业资格");
		fill(form, R.id.et_exam_fee, "120");
		fill(form, R.id.et_train_fee, "300");
		// A date with slashes instead of dashes is refused before any required-field check.
		fill(form, R.id.et_exam_time, "2013/10/12");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("请正确输入时间", toastText());

		fill(form, R.id.et_exam_time, "2013-10-12");
		// With the date fixed, an empty training fee gives the required-field refusal.
		fill(form, R.id.et_train_fee, "");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写必填字段", toastText());
		// Neither refused submission reaches the server, and the form stays open.
		assertEquals(2, held("exam_subsidies").size());
		assertFalse(form.isFinishing());
	}

	@Test
	public void bookSubsidyAppliesDeletesANotApprovedOneAndShowsADetail() {
		// This screen waits for two loads and then lists three books.
		ActivityController<? extends Activity> controller = start(R.id.book_subsidy, 2);
		Activity screen = controller.get();
		ListView lv = screen.findViewById(R.id.lv);
		// The row title joins the book name and author on two lines.
		assertEquals("书名: 数据结构\n作者: 严蔚敏", text(row(lv, 3, 0), R.id.title));

		BookSubsidyApplyActivity form = form(screen, BookSubsidyApplyActivity.class);
		fill(form, R.id.et_bookname, "线性代数");
		fill(form, R.id.et_author, "同济大学数学系");
		fill(form, R.id.et_publisher, "高等教育出版社");
		fill(form, R.id.et_price, "22.80");
		form.findViewById(R.id.btn_submit).performClick();
		waitFor(form::isFinishing);
		assertEquals("申请成功", toastText());
		assertEquals(4, held("book_subsidies").size());
		assertEquals("线性代数", last("book_subsidies").get("book_name").getAsString());
		back(controller);
		// After reloading, the new book is the fourth row and is not approved.
		assertEquals("未审批", text(row(lv, 4, 3), R.id.tv_state));

		// Row 1 holds record 602, which can be deleted; no quoted 602 is left in the server's
		// records.
		deleteConfirmed(lv, 4, 1);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals(3, held("book_subsidies").size());
		assertFalse(held("book_subsidies").toString().contains("\"602\""));

		lv.performItemClick(row(lv, 3, 0), 0, 0);
		Activity detail = detailOf(screen);
		// The first book is finished, and its detail shows the publisher in the exam-time field.
		assertEquals("已完成", text(detail, R.id.tv_edu_id));
		assertEquals("清华大学出版社", text(detail, R.id.tv_exam_time_detail));
	}

	@Test
	public void bookApplyFormRefusesEachEmptyRequiredFieldAndStaysFilledWhenSendingFails() {
		BookSubsidyApplyActivity form = form(open(R.id.book_subsidy, 2), BookSubsidyApplyActivity.class);
		int[] fields = { R.id.et_bookname, R.id.et_author, R.id.et_publisher, R.id.et_price };
		String[] refusals = { "书名不可为空", "作者不可为空", "出版社不可为空", "价格不可为空" };
		// The fields are checked in this order; filling each one with x moves the refusal on to
		// the next.
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.btn_submit).performClick();
			assertEquals(refusals[i], toastText());
			fill(form, fields[i], "x");
		}
		// No refused submission reached the server, which still holds three books.
		assertEquals(3, held("book_subsidies").size());

		// With the server stopped, a submission fails on the connection and not on validation.
		TestSupport.stopCampusServer();
		form.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "无法连接到服务器！".equals(toastText()));
		assertFalse(form.isFinishing());
		// The form stays open and keeps what was typed, so the user can send it again.
		assertEquals("x", ((EditText) form.findViewById(R.id.et_price)).getText().toString());
	}

	@Test
	public void tmpSubsidyAppliesThroughThePopupDeletesAndShowsADetail() {
		Activity screen = open(R.id.tmp_subsidy, 2);
		ListView lv = screen.findViewById(R.id.lv);
		// A new temporary subsidy starts in the state not yet reviewed by the department.
		assertEquals("院系未审核", text(row(lv, 3, 0), R.id.tv_state));

		screen.findViewById(R.id.btn_apply).performClick();
		PopupWindow popup = popup();
		assertTrue(popup instanceof ApplySubsidyPopupwindow);
		View view = popup.getContentView();
		((EditText) view.findViewById(R.id.et_reason)).setText("学费缺口 800元");
		view.findViewById(R.id.btn_reason_submit).performClick();
		// The popup closes and the list reloads itself to four rows, with no pause or resume
		// needed.
		waitFor(() -> !popup.isShowing() && lv.getAdapter().getCount() == 4);
		assertEquals(4, held("tmp_subsidies").size());
		assertEquals("学费缺口 800元", last("tmp_subsidies").get("reason").getAsString());
		assertEquals("院系未审核", last("tmp_subsidies").get("state").getAsString());

		// Row 0 holds record 801, which can be deleted.
		deleteConfirmed(lv, 4, 0);
		assertEquals(3, lv.getAdapter().getCount());
		assertFalse(held("tmp_subsidies").toString().contains("\"801\""));

		lv.performItemClick(row(lv, 3, 0), 0, 0);
		Activity detail = detailOf(screen);
		// The detail of the new first record shows its reason category.
		assertEquals("医疗费用", text(detail, R.id.tv_edu_location));
	}

	@Test
	public void tmpApplyPopupRefusesAnEmptyReason() {
		Activity screen = open(R.id.tmp_subsidy, 2);
		screen.findViewById(R.id.btn_apply).performClick();
		View view = popup().getContentView();
		((EditText) view.findViewById(R.id.et_reason)).setText("");
		// An empty reason is refused inside the popup.
		view.findViewById(R.id.btn_reason_submit).performClick();
		assertEquals("理由不可以为空哦", toastText());
		// The popup stays open, and no record is sent.
		assertTrue(popup().isShowing());
		assertEquals(3, held("tmp_subsidies").size());
	}

	@Test
	public void deletesAreRefusedByState() {
		// Row 1 of the exam list is approved, so its delete is refused.
		ListView exam = open(R.id.subsidy, 2).findViewById(R.id.lv);
		assertEquals("当前状态不允许删除哦", refusal(exam, 2, 1));

		ListView book = open(R.id.book_subsidy, 2).findViewById(R.id.lv);
		// The book list refuses finished and under-review records with their own texts.
		assertEquals("已经完成，无法删除", refusal(book, 3, 0));
		assertEquals("审批中，无法删除", refusal(book, 3, 2));

		ListView tmp = open(R.id.tmp_subsidy, 2).findViewById(R.id.lv);
		// Temporary subsidies refuse records whose review has started and records that are
		// finished.
		assertEquals("已经开始审核了，无法删除", refusal(tmp, 3, 1));
		assertEquals("已经完成了", refusal(tmp, 3, 2));

		// None of the refusals changed the server's counts.
		assertEquals(2, held("exam_subsidies").size());
		assertEquals(3, held("book_subsidies").size());
		assertEquals(3, held("tmp_subsidies").size());
	}
}
