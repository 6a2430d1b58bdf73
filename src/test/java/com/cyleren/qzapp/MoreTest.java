/*
 * Walks the home screen's more tab and the screens it opens: department phones and the about
 * screen dial the number they show, each policy detail lists its numbered steps, and feedback
 * requires a login before it loads and sends messages. follow clicks a view and builds whatever
 * activity that click started, waiting because some starts come only after a server reply. Each
 * test begins with freshStart, and the feedback tests compare the list on screen with the messages
 * the server holds for USER.
 */
package com.cyleren.qzapp;

import static com.cyleren.qzapp.MyListsTest.classOf;
import static com.cyleren.qzapp.MyListsTest.row;
import static com.cyleren.qzapp.MyListsTest.text;
import static com.cyleren.qzapp.TestSupport.USER;
import static com.cyleren.qzapp.TestSupport.campusServer;
import static com.cyleren.qzapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyleren.qzapp.ui.FeedbackActivity;
import com.cyleren.qzapp.ui.HomeActivity;
import com.cyleren.qzapp.ui.MoreActivity;
import com.cyleren.qzapp.widget.LoginPopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "more" tab, its phones, policies, about screen and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Before
	public void setUp() {
		TestSupport.freshStart();
	}

	/** Clicks the view and starts the screen it asks for (waiting when a reply comes first). */
	private static Activity follow(Activity from, int id) {
		from.findViewById(id).performClick();
		// peek leaves the intent queued, so the following get still returns it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	private static Activity more() {
		Activity more = follow(Robolectric.buildActivity(HomeActivity.class).setup().get(), R.id.menu_more);
		assertTrue(more instanceof MoreActivity);
		return more;
	}

	/**
	 * The dial starts synchronously on click; the returned string is the dial intent's tel: URI.
	 */
	private static String dialled(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getData().toString();
	}

	@Test
	public void moreShowsTheVersionAndDepartmentPhonesDialTheTappedNumber() {
		Activity more = more();
		assertEquals("当前版本：v1.0", text(more, R.id.tv_versoin));
		Activity phones = follow(more, R.id.btn_department_phone);
		for (int id : new int[] { R.id.tv_office_zhongbei_phone, R.id.tv_activity_minhang_phone }) {
			// The dialled URI is tel: followed by the label's own text, so tapping a phone uses
			// the shown number.
			assertEquals("tel:" + ((TextView) phones.findViewById(id)).getText(), dialled(phones, id));
		}
	}

	@Test
	public void eachPolicyOpensItsDetailWithItsSteps() {
		Activity policies = follow(more(), R.id.btn_policy);
		int[] buttons = { R.id.btn_identity_difficulty_student, R.id.btn_green_channel, R.id.btn_scholarships,
				R.id.btn_workstudy, R.id.btn_grant_temporary_difficulties, R.id.btn_charity_grant,
				R.id.btn_vocational_skills_research_grants, R.id.btn_reading_sail };
		// Parallel to buttons: the number of step rows in each policy detail, where 0 means the
		// step list is hidden.
		int[] steps = { 7, 7, 0, 4, 5, 6, 4, 7 };
		for (int i = 0; i < buttons.length; i++) {
			Activity detail = follow(policies, buttons[i]);
			// The detail header repeats the label of the button that opened it.
			assertEquals(text(policies, buttons[i]), text(detail, R.id.btn_policy_detail));
			ListView lv = detail.findViewById(R.id.lv);
			assertEquals(steps[i] == 0 ? View.GONE : View.VISIBLE, lv.getVisibility());
			if (steps[i] > 0) {
				// The last row's number label reads the step count, for example 7 for the first
				// policy.
				View lastStep = row(lv, steps[i], steps[i] - 1);
				assertEquals(String.valueOf(steps[i]), text(lastStep, R.id.no));
				assertFalse(text(lastStep, R.id.content).isEmpty());
			}
		}
	}

	@Test
	public void aboutShowsTheVersionAndDialsBothOffices() {
		Activity about = follow(more(), R.id.btn_about);
		assertEquals("V1.0", text(about, R.id.tv_version));
		assertEquals("tel:" + about.getString(R.string.more_office_zhongbei_phone), dialled(about, R.id.btn_phone_zhongbei));
		assertEquals("tel:" + about.getString(R.string.more_office_minhang_phone), dialled(about, R.id.btn_phone_minhang));
	}

	@Test
	public void feedbackLogsInFirstThenLoadsAndSendsMessages() {
		Activity more = more();
		// Feedback needs a login, so the click shows the login popup instead of starting a screen;
		// after a successful login the feedback screen starts from the more activity.
		more.findViewById(R.id.btn_feedback).performClick();
		PopupWindow login = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(login instanceof LoginPopupWindow);
		((EditText) login.getContentView().findViewById(R.id.et_user)).setText(USER);
		((EditText) login.getContentView().findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
		login.getContentView().findViewById(R.id.btn_login).performClick();

		waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
		Intent intent = shadowOf(more).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		ListView lv = feedback.findViewById(R.id.lv);
		// The user begins with three messages on the server, so a sent message makes both the list
		// and the server records count four.
		assertEquals(3, lv.getAdapter().getCount());

		((EditText) feedback.findViewById(R.id.et)).setText("工资单什么时候更新？");
		feedback.findViewById(R.id.btn_send).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 4);
		// A successful send clears the input field.
		assertEquals("", text(feedback, R.id.et));
		assertEquals(4, campusServer().records(USER, "messages").size());
		assertEquals("工资单什么时候更新？", campusServer().records(USER, "messages").get(3).getAsJsonObject()
				.get("content").getAsString());
	}

	@Test
	public void feedbackRowsKeepTheirSideWhenTheListScrollsAndReusesThem() throws Exception {
		StringBuilder messages = new StringBuilder();
		// Thirty messages whose type is 5 when i % 3 == 1 and 4 otherwise, written ahead of the
		// user's existing messages.
		for (int i = 0; i < 30; i++)
			messages.append("{\"type\": \"").append(i % 3 == 1 ? 5 : 4).append("\", \"content\": \"第").append(i).append("条\"},");
		TestSupport.freshStart("\"messages\": [", "\"messages\": [" + messages);
		TestSupport.login();
		ListView lv = follow(more(), R.id.btn_feedback).findViewById(R.id.lv);
		// Jumping to the end, back to the top and then to the middle forces rows to be recycled
		// between the two row layouts.
		for (int top : new int[] { 25, 0, 12 }) {
			lv.setSelection(top);
			// Idling the main looper lets the list lay out its rows for the new selection.
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < lv.getChildCount(); i++) { // an ask row begins with the photo, a reply with its text
				ViewGroup row = (ViewGroup) lv.getChildAt(i);
				// The row at list position p must be a reply exactly when p % 3 == 1; for example
				// position 13 gives 13 % 3 = 1, so it is a reply.
				assertEquals((lv.getFirstVisiblePosition() + i) % 3 == 1, row.getChildAt(0) instanceof TextView);
			}
		}
	}

	@Test
	public void feedbackRefusesAnEmptyText() {
		TestSupport.login();
		Activity feedback = follow(more(), R.id.btn_feedback);
		// With no text entered the send is refused locally: a toast appears and the server still
		// holds three messages.
		feedback.findViewById(R.id.btn_send).performClick();
		assertEquals("反馈内容不能为空", TestSupport.toastText());
		assertEquals(3, campusServer().records(USER, "messages").size());
	}
}
