/*
 * Starts each activity that the package manager reports for the app, from the manifest, and checks
 * that each one puts a view into its content area; it then builds DetailActivity once for each
 * record type it can show. start gives every activity the same explicit intent, with an exception
 * extra so the crash screen has a trace to show. Detail screens read their record from
 * UIHelper.basemodel, so that field is set before each one is built.
 */
package com.cyleren.qzapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.ui.DetailActivity;
import com.cyleren.qzapp.utils.DataTranslatorUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every activity the manifest declares starts and finds the views of its layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void logIn() {
		TestSupport.freshStart();
		TestSupport.login();
	}

	@SuppressWarnings("unchecked")
	private static Activity start(String className) throws Exception {
		// Every screen gets this extra; only screens that read it use it.
		Intent intent = new Intent().putExtra("exception", "trace");
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
		return Robolectric.buildActivity(type, intent.setClass(FrameworkController.getInstance(), type)).setup().get();
	}

	@Test
	public void everyDeclaredActivityShowsItsLayout() throws Exception {
		// Runs showMorePolicyDetialWithoutClose on a started MorePolicyActivity first, so whatever
		// it leaves behind is in place when the loop starts the other activities.
		UIHelper.showMorePolicyDetialWithoutClose(start("com.cyleren.qzapp.ui.MorePolicyActivity"), R.id.btn_reading_sail);
		// A type 1 record gives DetailActivity something to show when the loop reaches it.
		UIHelper.basemodel = DataTranslatorUtil.getModelByJsonobject(new JSONObject("{\"type\":\"1\",\"id\":\"101\"}"));
		ActivityInfo[] activities = FrameworkController.getInstance().getPackageManager()
				.getPackageInfo(FrameworkController.getInstance().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// The lower bound stops an empty or partly read activity list from passing without
		// checking anything.
		assertTrue(activities.length >= 26);
		for (ActivityInfo info : activities) {
			Activity activity = start(info.name);
			// Empty finishes without setting a layout, so only its start is checked.
			if (!info.name.endsWith(".Empty"))
				assertTrue(info.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
		}
	}

	@Test
	public void detailShowsEveryKindOfRecord() throws Exception {
		// One record each of types 2, 3, 7, 8 and 9, with the fields each detail layout reads.
		String[] records = { "{\"type\":\"2\",\"id\":\"201\",\"title\":\"t\",\"content\":\"c\",\"date\":\"d\",\"state\":\"s\",\"isMyDetail\":true}",
				"{\"type\":\"3\",\"id\":\"301\",\"subject\":\"数学\",\"grade\":\"初二\",\"state\":\"0\"}",
				"{\"type\":\"7\",\"id\":\"601\",\"book_name\":\"b\",\"author\":\"\",\"publish_time\":\"\",\"publisher\":\"\",\"edition\":\"\",\"isbn\":\"\",\"price\":\"\",\"amount\":\"\",\"date\":\"\",\"state\":\"未审批\"}",
				"{\"type\":\"8\",\"id\":\"701\",\"name\":\"n\",\"date\":\"\",\"amount\":\"\",\"state\":\"未审批\",\"exam_fee\":\"1\",\"train_fee\":\"2\",\"exam_time\":\"2026-01-01\",\"statement\":\"\",\"unit_name\":\"\",\"exam_website\":\"\",\"exam_type\":\"\",\"exam_fee_comment\":\"\"}",
				"{\"type\":\"9\",\"id\":\"801\",\"date\":\"\",\"amount\":\"\",\"reason\":\"r\",\"state\":\"院系未审核\"}" };
		for (String record : records) {
			UIHelper.basemodel = DataTranslatorUtil.getModelByJsonobject(new JSONObject(record));
			// No intent is passed; the detail reads basemodel, and the check is that setup
			// completes for each type.
			assertNotNull(record, Robolectric.buildActivity(DetailActivity.class).setup().get());
		}
	}
}
