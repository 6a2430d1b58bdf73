/*
 * Drives login through the home screen's footer popup and checks what a successful or refused
 * login leaves behind: the login flag, the user model, the remembered credentials, and the icon
 * with its stored version. The user center and user info screens are then checked against the
 * logged-in user: the local photo, the permission-hidden subsidy entries, the photo pick and crop
 * flow, and logout. Each test starts from freshStart. Started screens are collected through
 * opened(), which keeps every drained intent by class name. Asynchronous work is awaited with
 * waitFor before asserting, except for input checks that answer at once.
 */
package com.cyleren.qzapp;

import static com.cyleren.qzapp.TestSupport.PASSWORD;
import static com.cyleren.qzapp.TestSupport.USER;
import static com.cyleren.qzapp.TestSupport.campusServer;
import static com.cyleren.qzapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cyleren.FrameworkController;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.ui.BookSubsidyActivity;
import com.cyleren.qzapp.ui.DifficultSubsidyActivity;
import com.cyleren.qzapp.ui.ExamSubsidyActivity;
import com.cyleren.qzapp.ui.HomeActivity;
import com.cyleren.qzapp.ui.SalaryListActivity;
import com.cyleren.qzapp.ui.TmpSubsidyActivity;
import com.cyleren.qzapp.ui.UserCenterActivity;
import com.cyleren.qzapp.ui.UserCenterEduActivity;
import com.cyleren.qzapp.ui.UserCenterEmployActivity;
import com.cyleren.qzapp.ui.UserCenterInfoActivity;
import com.cyleren.qzapp.utils.DatabaseHelper;
import com.cyleren.qzapp.utils.SaveBitmap;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.widget.LoginPopupWindow;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Log in, the user center, user info with photo and logout; the login rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo's pixels (rounding) are real only with native graphics
public class LoginUserCenterTest {

	/**
	 * The four subsidy entries that must be hidden for a user whose state shows no work-study
	 * permit.
	 */
	private static final int[] SUBSIDIES = { R.id.subsidy, R.id.book_subsidy, R.id.tmp_subsidy, R.id.difficult_subsidy };
	/**
	 * getNextStartedActivity consumes the queue, so each drained intent is kept here by class
	 * name; a screen started earlier can still be found after later starts were drained.
	 */
	private final Map<String, Intent> started = new HashMap<>();

	@Before
	public void setUp() {
		TestSupport.freshStart();
	}

	@Test
	public void loginFromTheFooterRemembersKeepsTheUserFetchesTheIconAndOpensTheUserCenter() {
		PopupWindow login = loginFromFooter(); // the remember box is left as it opens
		submit(login, USER, PASSWORD);
		// The login reply arrives off the main thread, so the test waits until the user center has
		// been started before checking any state.
		waitFor(() -> opened(UserCenterActivity.class) != null);
		assertEquals("登录成功了！", TestSupport.toastText());
		assertTrue(FrameworkController.isLogin);
		assertEquals("张小明", ((UserInfoModel) UIHelper.UserInfoModel).user.name);
		assertEquals(USER, SharedPreferencesHelper.getString("username", null));
		assertEquals(PASSWORD, SharedPreferencesHelper.getString("password", null));
		// The stored validDate is today's date in yyyy-MM-dd form, produced the same way the
		// assertion formats it.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), SharedPreferencesHelper.getString("validDate", null));
		// photo_version turns 1 only after the icon download has been stored, so the bitmap is
		// read after this wait and not before.
		waitFor(() -> SharedPreferencesHelper.getInt("photo_version", -1) == 1);
		Bitmap stored = FrameworkController.getInstance().GetBitmap();
		// A 64-pixel-wide icon with this exact centre colour identifies the icon the server holds
		// for USER, rather than a default picture.
		assertEquals(64, stored.getWidth());
		assertEquals(0xFF2E6FD8, stored.getPixel(32, 32));
		ListView jobs = MyListsTest.open(R.id.rl_user_employ, 2).findViewById(R.id.lv); // sends the remembered user
		assertEquals("图书馆助理", MyListsTest.text(MyListsTest.row(jobs, 2, 0), R.id.title));
	}

	@Test
	public void aSecondUserGetsTheirOwnIconThoughItsVersionIsBelowTheFirstUsers() {
		TestSupport.login("20120002", "qz2012"); // remembered, with photo version 3
		// Only the flag is cleared, without the logout flow, so the first user's stored photo
		// version 3 is still present when the second user logs in.
		FrameworkController.isLogin = false; // logged out
		submit(loginFromFooter(), USER, PASSWORD);
		// The stored version falls from 3 to 1, which shows that versions are compared for the
		// same user only and a lower number still triggers a fetch.
		waitFor(() -> SharedPreferencesHelper.getInt("photo_version", -1) == 1);
		assertEquals(0xFF2E6FD8, FrameworkController.getInstance().GetBitmap().getPixel(32, 32));
	}

	@Test
	public void aFirstLoginsIconArrivingBeforeTheUserCenterIsCreatedIsStoredAndShown() throws Exception {
		PopupWindow login = loginFromFooter();
		// The home list's reply is counted first, so the login reply is the second one counted
		// below.
		TestSupport.awaitReplies(1); // the home list
		submit(login, USER, PASSWORD);
		// photoHandler is private, so reflection reads it in order to look at its message queue.
		Field handler = FrameworkController.class.getDeclaredField("photoHandler");
		handler.setAccessible(true);
		Handler photos = (Handler) handler.get(FrameworkController.getInstance());
		// One ten-second deadline bounds both polling loops below.
		long end = System.currentTimeMillis() + 10000;
		while (TestSupport.replies() < 2 && System.currentTimeMillis() < end)
			Thread.sleep(10);
		synchronized (campusServer()) { // the icon download waits until the login has been handled
			waitFor(() -> FrameworkController.isLogin);
		}
		// A queued message with what == 1 means the decoded icon is waiting for the main looper;
		// the user center has not been created yet, which is the ordering under test.
		while (!photos.hasMessages(1) && System.currentTimeMillis() < end)
			Thread.sleep(10); // the main looper is not run: the downloaded icon waits in its queue
		assertTrue(photos.hasMessages(1));
		// Building the center from the intent that was actually started; setup runs the main
		// looper, which delivers the waiting icon message to a screen that now exists.
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, opened(UserCenterActivity.class)).setup().get();
		waitFor(() -> SharedPreferencesHelper.getInt("photo_version", -1) == 1);
		assertEquals(0xFF2E6FD8, FrameworkController.getInstance().GetBitmap().getPixel(32, 32));
		ImageView shown = center.findViewById(R.id.iv_photo);
		assertEquals(0xFF2E6FD8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(32, 32));
	}

	@Test
	public void anEmptyIconVersionFetchesNoIconAndStopsNeitherTheLoginNorARefresh() throws Exception {
		// The pair of strings replaces the first text with the second in the server's records,
		// here leaving the user's icon version empty.
		TestSupport.freshStart("\"icon_version\": \"1\"", "\"icon_version\": \"\"");
		PopupWindow login = loginFromFooter();
		submit(login, USER, PASSWORD);
		waitFor(() -> opened(UserCenterActivity.class) != null);
		boolean[] refreshed = { false };
		// The callback only sets a flag; waiting on it proves the refresh completes even though
		// there is no icon version.
		UIHelper.refresh_userdata(RuntimeEnvironment.getApplication(), USER, PASSWORD, () -> refreshed[0] = true);
		waitFor(() -> refreshed[0]);
		// -1 is the default, so no photo version was ever stored and no icon was fetched.
		assertEquals(-1, SharedPreferencesHelper.getInt("photo_version", -1));
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersTextForAWrongPassword() {
		PopupWindow login = loginFromFooter();
		// Empty fields are refused on the spot, so the toast can be read without waiting; the
		// wrong password needs a server reply and is polled.
		submit(login, "", PASSWORD);
		assertEquals("用户名不能为空", TestSupport.toastText());
		submit(login, USER, "");
		assertEquals("密码不能为空", TestSupport.toastText());
		submit(login, USER, "wrong");
		waitFor(() -> "用户名或密码错误".equals(TestSupport.toastText())); // assets/error code 1
		assertFalse(FrameworkController.isLogin);
		// A refused login leaves no user model behind and starts no user center.
		assertNull(UIHelper.UserInfoModel);
		assertNull(opened(UserCenterActivity.class));
	}

	@Test
	public void userCenterShowsTheUserAndLocalPhotoStartsPushAndHidesEntriesByPermission() {
		TestSupport.login();
		// A 12-pixel bitmap saved locally under USER before the center opens; a width of 12 proves
		// the center shows this local photo, not the 64-pixel download.
		Bitmap photo = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
		SaveBitmap.SaveBitmapToDatabase(USER, photo,
				new DatabaseHelper(RuntimeEnvironment.getApplication(), FrameworkController.DataBasename).getWritableDatabase());
		// Cleared first, so the later assertion proves that the user center itself started push
		// with its key.
		PushManager.startedApiKey = null;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.menu_mine).performClick();
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, opened(UserCenterActivity.class)).setup().get();
		assertEquals("姓名：张小明", text(center, R.id.tv_name));
		assertEquals("学号：" + USER, text(center, R.id.tv_number));
		assertEquals("可接\n家教", text(center, R.id.tv_state));
		assertEquals(12, ((BitmapDrawable) ((ImageView) center.findViewById(R.id.iv_photo)).getDrawable()).getBitmap().getWidth());
		assertEquals("push-stand-in-key", PushManager.startedApiKey);
		// entries and screens are parallel arrays: clicking entries[i] must start screens[i], for
		// example the fifth entry opens ExamSubsidyActivity.
		int[] entries = { R.id.ll_user_center_photo, R.id.rl_user_home_edu, R.id.rl_user_employ, R.id.rl_user_salary,
				R.id.subsidy, R.id.book_subsidy, R.id.tmp_subsidy, R.id.difficult_subsidy };
		Class<?>[] screens = { UserCenterInfoActivity.class, UserCenterEduActivity.class, UserCenterEmployActivity.class,
				SalaryListActivity.class, ExamSubsidyActivity.class, BookSubsidyActivity.class, TmpSubsidyActivity.class,
				DifficultSubsidyActivity.class };
		for (int i = 0; i < entries.length; i++) {
			assertEquals(View.VISIBLE, center.findViewById(entries[i]).getVisibility());
			center.findViewById(entries[i]).performClick();
			// The screen's simple name is the failure message, so a failing entry names the screen
			// that did not open.
			assertNotNull(screens[i].getSimpleName(), opened(screens[i]));
		}

		// A second user whose permission state differs; built without an intent, the center reads
		// the newly logged-in user.
		TestSupport.login("20130003", "hello123");
		UserCenterActivity none = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals("没有勤助\n上岗证", text(none, R.id.tv_state));
		for (int id : SUBSIDIES)
			assertEquals(View.GONE, none.findViewById(id).getVisibility());
		// Only the subsidy entries depend on the permit; the home tutoring entry stays visible.
		assertEquals(View.VISIBLE, none.findViewById(R.id.rl_user_home_edu).getVisibility());
	}

	@Test
	public void pickedPhotoIsRoundedStoredAndUploadedAndLogoutGoesHome() throws Exception {
		TestSupport.login();
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		center.findViewById(R.id.ll_user_center_photo).performClick();
		UserCenterInfoActivity info = Robolectric.buildActivity(UserCenterInfoActivity.class,
				opened(UserCenterInfoActivity.class)).setup().get();
		assertEquals("学号：" + USER, text(info, R.id.tv_id));
		assertEquals("院系：电子信息学院", text(info, R.id.tv_collage));
		assertEquals("校区：闵行校区", text(info, R.id.tv_campus));
		assertEquals("专业：计算机科学与技术", text(info, R.id.tv_major));
		assertEquals("电话：13800000001", text(info, R.id.tv_phone));

		info.findViewById(R.id.ll_photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 选择本地图片
		// Choosing the first dialog item starts a gallery pick for a result, so the pick is
		// answered here with a content URI.
		IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// An accepted pick is followed by a crop request, whose result carries the bitmap in the
		// data extra.
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// A 40 by 30 solid red bitmap makes the crop to a square and the rounding measurable
		// below.
		Bitmap picked = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.RED);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));

		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
		// The shown photo is 30 wide, the shorter side of the 40 by 30 pick, so it was cut to a
		// square.
		assertEquals(30, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(15, 15));
		// A transparent corner on a red image shows that the corners were rounded off.
		assertEquals(0, Color.alpha(shown.getPixel(0, 0))); // rounded
		// The stored bitmap is rounded as well; (29, 29) is the far corner of the 30-pixel square.
		assertEquals(0, Color.alpha(FrameworkController.getInstance().GetBitmap().getPixel(29, 29)));
		// The server's icon version moves from 1 to 2 once the upload is received, so the wait
		// marks its completion.
		waitFor(() -> "2".equals(campusServer().user(USER).get("icon_version").getAsString()));
		// The uploaded image is 40 wide, so the server receives the uncropped pick, not the
		// 30-pixel rounded copy.
		assertEquals(40, ImageIO.read(new ByteArrayInputStream(campusServer().icon(USER))).getWidth());

		// Reply logs are counted before logout, so the logout reply is the entry at index replies.
		int replies = ShadowLog.getLogsForTag("jsonPrint").size();
		info.findViewById(R.id.btn_logout).performClick();
		assertFalse(FrameworkController.isLogin);
		assertTrue(info.isFinishing());
		assertNotNull(opened(HomeActivity.class));
		waitFor(() -> ShadowLog.getLogsForTag("jsonPrint").size() > replies);
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("HttpPostCustomCommand");
		// The last command posted carries rid=1401, and the first reply logged after logout begins
		// with state 1.
		assertEquals("rid=1401", sent.get(sent.size() - 1).msg);
		assertTrue(ShadowLog.getLogsForTag("jsonPrint").get(replies).msg.startsWith("{\"state\":1"));
	}

	/**
	 * Tapping the mine tab while logged out shows a popup instead of starting a screen; the exact
	 * class is checked, not a subclass.
	 */
	private PopupWindow loginFromFooter() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.menu_mine).performClick();
		PopupWindow login = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(LoginPopupWindow.class, login.getClass());
		assertTrue(login.isShowing());
		return login;
	}

	/**
	 * Sets both fields and clicks once without waiting; each caller decides whether the result is
	 * immediate or must be polled.
	 */
	private static void submit(PopupWindow login, String user, String password) {
		((EditText) login.getContentView().findViewById(R.id.et_user)).setText(user);
		((EditText) login.getContentView().findViewById(R.id.et_password)).setText(password);
		login.getContentView().findViewById(R.id.btn_login).performClick();
	}

	/**
	 * Drains every pending start into started, skipping intents with no component such as implicit
	 * ones, and returns the latest intent for the class or null.
	 */
	private Intent opened(Class<?> activity) {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (i.getComponent() != null)
				started.put(i.getComponent().getClassName(), i);
		return started.get(activity.getName());
	}

	/**
	 * Fails with a ClassCastException if the id does not name a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
