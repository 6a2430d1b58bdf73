/*
 * Starts the application through the activity its package declares as launcher, as a device home
 * screen would, then waits for the home list to fill and prints the screen. Every visible
 * non-empty text in the window is printed first, then each list row, indented two spaces.
 */
package com.cyleren.qzapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleren.FrameworkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does, against the campus server stand-in, and prints what the home
 * screen shows. Not part of the test run: README's "Start the app" command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		TestSupport.freshStart();
		FrameworkController app = FrameworkController.getInstance();
		// The launch intent names the activity only as a class-name string, so reflection turns it
		// into the Class that Robolectric's activity builder needs.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(type, launcher).setup().visible().get();
		ListView rows = home.findViewById(R.id.lv);
		// The list is filled after an asynchronous reply, so its count is polled instead of read
		// right after setup.
		TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		System.out.println("== " + type.getSimpleName());
		print(home.getWindow().getDecorView(), "");
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Rows are inflated fresh from the adapter with no recycled view, so every row is
			// printed, not just those the ListView laid out on screen.
			View row = rows.getAdapter().getView(i, null, rows);
			System.out.println("row " + i + ":");
			print(row, "  ");
		}
		TestSupport.stopCampusServer();
	}

	/**
	 * Depth-first walk that drops an invisible view together with its whole subtree; ListView
	 * children are not descended into because the rows are printed separately from the adapter.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof ViewGroup && !(view instanceof ListView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
