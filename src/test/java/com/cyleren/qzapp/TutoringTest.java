/*
 * Robolectric tests drive the tutoring screens against a CampusServer reseeded before each test,
 * then check the records the server stored rather than only the UI. They go from HomeActivity to
 * the filtered list, to DetailActivity, and on through the login and reason popups. Small helpers
 * turn screens into comparable data: the sorted row ids a filter reload shows, the intents that
 * activities were started with, the newest popup, and the user's single server record for a post.
 */
package com.cyleren.qzapp;

import static com.cyleren.qzapp.TestSupport.USER;
import static com.cyleren.qzapp.TestSupport.campusServer;
import static com.cyleren.qzapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.EducationModel;
import com.cyleren.qzapp.ui.DetailActivity;
import com.cyleren.qzapp.ui.HomeActivity;
import com.cyleren.qzapp.ui.HomeEducationListAcitity;
import com.cyleren.qzapp.ui.UserCenterEduActivity;
import com.cyleren.qzapp.widget.LoginPopupWindow;
import com.cyleren.qzapp.widget.PullDownView;
import com.cyleren.qzapp.widget.ReasonPopupwindow;
import com.cyleren.qzapp.widget.SelectPopupWindow;
import com.cyleren.qzapp.widget.SelectTwoPopupWindow;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Tutoring posts, their filters, detail and application; the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class TutoringTest {

	/**
	 * Every intent started so far, keyed by activity class name. opened drains Robolectric's queue
	 * into this map, so an intent stays findable after an earlier lookup has consumed it.
	 */
	private final Map<String, Intent> started = new HashMap<>();

	@Before
	public void setUp() {
		// Each test starts on a server seeded from the default data, with no one logged in.
		TestSupport.freshStart();
	}

	@Test
	public void filteredPostOpensAndLoginThenReasonAppliesIntoMyTutoring() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btn_home_education).performClick();
		// The list activity is built from the intent the home button started, so it gets whatever
		// extras HomeActivity put in.
		HomeEducationListAcitity list = Robolectric.buildActivity(HomeEducationListAcitity.class,
				opened(HomeEducationListAcitity.class)).setup().get();
		// All seven posts come back unfiltered. The request is answered on another thread, hence
		// the wait.
		waitFor(() -> rows(list).size() == 7);

		list.findViewById(R.id.btn_search_subject).performClick();
		// The server keeps posts whose subject contains the chosen text; for the item at position
		// 2, that is two posts.
		assertEquals(Arrays.asList("301", "305"), pick(((SelectPopupWindow) popup()).getListView(), 2, list)); // 数学
		list.findViewById(R.id.btn_search_grade).performClick();
		SelectTwoPopupWindow grade = (SelectTwoPopupWindow) popup();
		// A level in the first list only fills the second list and does not reload, so pick is
		// used on the item in the second list that does reload.
		grade.getListView1().performItemClick(null, 2, 0); // 初中 fills the second list
		// Subject and grade combine: of 301 and 305, only 305 is left.
		assertEquals(Collections.singletonList("305"), pick(grade.getListView2(), 3, list)); // 初三
		assertEquals("初三", text(list.findViewById(R.id.btn_search_grade)));

		((PullDownView) list.findViewById(R.id.lv)).getListView().performItemClick(null, 1, 0);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, opened(DetailActivity.class)).setup().get();
		assertEquals("305", text(detail.findViewById(R.id.tv_edu_id)));
		assertEquals("数学", text(detail.findViewById(R.id.tv_edu_subject)));
		assertEquals("徐汇区漕河泾某小区", text(detail.findViewById(R.id.tv_edu_location)));

		// Registering while logged out opens LoginPopupWindow. After the login succeeds, the
		// reason popup follows without another click.
		detail.findViewById(R.id.btn_registration).performClick();
		PopupWindow login = popup();
		assertEquals(LoginPopupWindow.class, login.getClass());
		((EditText) login.getContentView().findViewById(R.id.et_user)).setText(USER);
		((EditText) login.getContentView().findViewById(R.id.et_password)).setText(TestSupport.PASSWORD);
		login.getContentView().findViewById(R.id.btn_login).performClick();
		waitFor(() -> popup() instanceof ReasonPopupwindow);

		// This is kept to detect the end of the application: the test waits until
		// UIHelper.UserInfoModel has been replaced by a new object.
		BaseModel loggedIn = UIHelper.UserInfoModel;
		PopupWindow reason = popup();
		((EditText) reason.getContentView().findViewById(R.id.et_reason)).setText("中考辅导两年");
		((CheckBox) reason.getContentView().findViewById(R.id.cb_reason)).setChecked(true);
		reason.getContentView().findViewById(R.id.btn_reason_submit).performClick();
		waitFor(() -> UIHelper.UserInfoModel != loggedIn);
		assertNotSame(loggedIn, UIHelper.UserInfoModel);
		assertNotNull(opened(UserCenterEduActivity.class));
		JsonObject applied = tutoring("305");
		// State 0 is the code a new tutoring application starts in, and the checked box arrives as
		// star_service 1.
		assertEquals("0", applied.get("state").getAsString());
		assertEquals("1", applied.get("star_service").getAsString());
		assertEquals("中考辅导两年", applied.get("reason").getAsString());
	}

	@Test
	public void locationAndGradeFiltersReachTheRequestAndTheirFirstItemsClearThem() {
		HomeEducationListAcitity list = Robolectric.buildActivity(HomeEducationListAcitity.class).setup().get();
		waitFor(() -> rows(list).size() == 7);
		list.findViewById(R.id.btn_search_location).performClick();
		// Filters stack: the grade pick below is applied within these three posts.
		assertEquals(Arrays.asList("301", "304", "306"), pick(((SelectPopupWindow) popup()).getListView(), 6, list)); // 闵行区
		list.findViewById(R.id.btn_search_grade).performClick();
		SelectTwoPopupWindow grade = (SelectTwoPopupWindow) popup();
		grade.getListView1().performItemClick(null, 3, 0); // 高中
		// Position 0 of the second list is the whole level. The server takes a level name to mean
		// every grade that starts with the level's first character, which leaves 304.
		assertEquals(Collections.singletonList("304"), pick(grade.getListView2(), 0, list)); // 高中, the whole level
		list.findViewById(R.id.btn_search_grade).performClick();
		// The first item of the first list clears only the grade, so the location filter still
		// holds the same three posts.
		assertEquals(Arrays.asList("301", "304", "306"), pick(((SelectTwoPopupWindow) popup()).getListView1(), 0, list)); // 全年级
		list.findViewById(R.id.btn_search_location).performClick();
		// Clearing the location as well brings back all seven posts.
		assertEquals(7, pick(((SelectPopupWindow) popup()).getListView(), 0, list).size()); // 全城
	}

	@Test
	public void applyingForAPostAlreadyAppliedForShowsTheServersErrorText() {
		TestSupport.login();
		// This is the first seeded post, 301, which the seeded user has already applied for with
		// the reason checked at the end.
		EducationModel post = new Gson().fromJson(campusServer().records(null, "tutoring_posts").get(0), EducationModel.class);
		// Records read straight from the data carry no type; only the server's list replies add
		// type 3 to tutoring posts, so it is set here by hand.
		post.type = "3";
		assertEquals("301", post.id);
		// DetailActivity is built with no intent, so it has to find the post in
		// UIHelper.basemodel.
		UIHelper.basemodel = post;
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
		detail.findViewById(R.id.btn_registration).performClick();
		PopupWindow reason = popup();
		assertEquals(ReasonPopupwindow.class, reason.getClass());
		// The server refuses a second application for the same post. The app shows the refusal
		// text as a toast, and the stored record keeps its first reason.
		reason.getContentView().findViewById(R.id.btn_reason_submit).performClick();
		waitFor(() -> "已经申请过了".equals(TestSupport.toastText()));
		assertNull(opened(UserCenterEduActivity.class));
		assertEquals("数学竞赛获奖", tutoring("301").get("reason").getAsString());
	}

	/** Clicks a filter item and returns the sorted ids of the rows its reload brings. */
	private static List<String> pick(ListView items, int position, HomeEducationListAcitity list) {
		items.performItemClick(null, position, 0);
		// The filter reload shows a dialog while it loads. Once the dialog closes, the reply has
		// been handled and rows reads the new adapter contents.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return rows(list);
	}

	private static List<String> rows(HomeEducationListAcitity list) {
		ListView view = ((PullDownView) list.findViewById(R.id.lv)).getListView();
		// The ListView's adapter wraps the post adapter in a HeaderViewListAdapter. The wrapped
		// adapter's count leaves out the header and footer rows.
		Adapter adapter = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			ids.add(((EducationModel) adapter.getItem(i)).id);
		// The ids are sorted so that assertions do not depend on the newest-first order the server
		// sends.
		Collections.sort(ids);
		return ids;
	}

	private JsonObject tutoring(String id) {
		JsonObject found = null;
		JsonArray mine = campusServer().records(USER, "tutoring");
		for (int i = 0; i < mine.size(); i++) {
			if (mine.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
				// A second match fails the test, so a duplicate application record cannot pass by
				// matching on the first one.
				assertNull("one record per post", found);
				found = mine.get(i).getAsJsonObject();
			}
		}
		assertNotNull(found);
		return found;
	}

	private Intent opened(Class<?> activity) {
		// getNextStartedActivity removes each intent it returns, and intents without a component
		// are skipped.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (i.getComponent() != null)
				started.put(i.getComponent().getClassName(), i);
		// Returns the latest intent for that class, or null if none was ever started during the
		// test.
		return started.get(activity.getName());
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}
}
