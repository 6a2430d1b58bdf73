/*
 * Covers what happens when a push broadcast arrives, the notifications screen opened from
 * HomeActivity, the crash screen shown after an uncaught exception, and the Empty activity. send
 * broadcasts a raw message string to the app's PushMessageReceiver; push wraps a title, message,
 * event id and type in that format and waits until the stored message_count rises above zero.
 * openNotifications reaches NotificationActivity through the home message button and waits, by
 * reflection, until both of its private lists have been filled, and tapFirstRow clicks its first
 * row. Each test starts fresh with a logged-in user, whose model is kept to detect a later
 * refresh.
 */
package com.cyleren.qzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.exception.ExceptionActivity;
import com.cyleren.qzapp.model.NoticeAdvertiseModel;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.notification.NotificationActivity;
import com.cyleren.qzapp.ui.Empty;
import com.cyleren.qzapp.ui.HomeActivity;
import com.cyleren.qzapp.utils.DBUtil;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.melvirex.PushMessageReceiver;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Push messages and the notifications screen, the crash screen, the empty activity. */
@RunWith(RobolectricTestRunner.class)
public class PushCrashTest {

	/**
	 * The model returned by login, compared by identity to prove that a push replaced it.
	 */
	private UserInfoModel loggedIn;

	@Before
	public void logIn() {
		TestSupport.freshStart();
		loggedIn = TestSupport.login();
	}

	private static void push(int type, String eventId) {
		// The event id is placed inside quotes, while the type stays a bare JSON number.
		send("{\"title\":\"新岗位\",\"custom_content\":{\"message\":\"请查看\",\"event_id\":\"" + eventId + "\",\"type\":" + type + "}}");
		// Waiting on the counter covers the receiver's asynchronous work, which it finishes by
		// raising message_count.
		TestSupport.waitFor(() -> SharedPreferencesHelper.getInt("message_count", 0) > 0);
	}

	private static void send(String message) {
		Context app = FrameworkController.getInstance();
		// setPackage keeps the broadcast inside this app, so only its own receiver gets it.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
	}

	private static NotificationActivity openNotifications() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ib_message).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
		NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, started).setup().get();
		// Reflection reads the private lists, because the screen gives no other sign that both
		// loads have finished.
		TestSupport.waitFor(() -> !((List<?>) ReflectionHelpers.getField(screen, "empList")).isEmpty()
				&& !((List<?>) ReflectionHelpers.getField(screen, "eduList")).isEmpty());
		return screen;
	}

	private static void tapFirstRow(NotificationActivity screen) {
		ListView lv = screen.findViewById(R.id.lv);
		// Robolectric attaches no list children by itself, so populateItems is needed for
		// getChildAt(0) to return a row.
		shadowOf(lv).populateItems();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
	}

	@Test
	public void pushShowsNotificationStoresNoticeRaisesCountAndRefreshesUser() {
		// This first broadcast has only a title, and must change nothing.
		send("{\"title\":\"新岗位\"}"); // without its custom content the message is dropped
		// Idling the main looper delivers the broadcast, so the zero count that follows proves it
		// was handled and dropped, not just still pending.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, SharedPreferencesHelper.getInt("message_count", 0));
		push(2, "201");
		NotificationManager nm = (NotificationManager) FrameworkController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the second, complete message raises a notification, so exactly one is posted.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals(1, SharedPreferencesHelper.getInt("message_count", 0));
		DBUtil db = new DBUtil(FrameworkController.getInstance());
		db.open();
		// The message text is stored as the first notice in the local database.
		assertEquals("请查看", db.queryAllData()[0].Content);
		db.close();
		// The push also reloads the user, seen as a new model object that still carries the same
		// id.
		TestSupport.waitFor(() -> UIHelper.getUserInfoModel() != loggedIn);
		assertEquals(TestSupport.USER, ((UserInfoModel) UIHelper.getUserInfoModel()).user.id);
	}

	@Test
	public void tappingANoticeMarksItReadAndOpensTheJobItNames() {
		push(2, "201");
		NotificationActivity screen = openNotifications();
		tapFirstRow(screen);
		// Tapping a notice clears the unread counter, and its database status becomes 1.
		assertEquals(0, SharedPreferencesHelper.getInt("message_count", 0));
		DBUtil db = new DBUtil(screen);
		db.open();
		assertEquals(1, db.queryAllData()[0].status);
		db.close();
		// The job named by event 201 is handed to the detail screen through UIHelper's pass model.
		assertEquals("201", ((NoticeAdvertiseModel) UIHelper.getPassModel()).id);
		assertEquals("com.cyleren.qzapp.ui.DetailActivity", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNoticeWhoseEventIsGoneHasExpired() {
		// Type 3 with an event id that the server does not hold.
		push(3, "999");
		NotificationActivity screen = openNotifications();
		tapFirstRow(screen);
		// The tap shows this toast and starts no screen.
		assertEquals("\u8be5\u901a\u77e5\u5df2\u8fc7\u671f", TestSupport.toastText());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void anUncaughtExceptionShowsTheCrashScreen() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The exception is thrown on a separate thread, so it reaches the default uncaught handler
		// rather than the test thread.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		try {
			// TestSupport.exitStatusOf runs the block; join makes it return only after the
			// uncaught handler has run on the dying thread.
			TestSupport.exitStatusOf(() -> {
				thread.start();
				try {
					thread.join();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			});
		} finally {
			// Clearing the default handler in finally keeps the handler used here from staying
			// installed for later tests in the same JVM.
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		// The handler starts ExceptionActivity from the home activity built above, so that is
		// where the intent is found.
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(ExceptionActivity.class.getName(), started.getComponent().getClassName());
		ExceptionActivity crash = Robolectric.buildActivity(ExceptionActivity.class, started).setup().get();
		String shown = ((TextView) crash.findViewById(R.id.tv_exception)).getText().toString();
		// The crash screen shows the trace, and the assertion message prints the text when the
		// check fails.
		assertTrue(shown, shown.contains("java.lang.IllegalStateException: boom"));
	}

	@Test
	public void emptyFinishesAtOnce() {
		// Empty calls finish during setup, so it is already finishing once setup returns.
		assertTrue(Robolectric.buildActivity(Empty.class).setup().get().isFinishing());
	}
}
