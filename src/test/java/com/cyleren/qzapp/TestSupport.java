/*
 * Test helpers that keep one CampusServer on port 80 for the whole JVM, reset the app's login
 * statics, log a user in through the app's own request, and wait for background work by idling the
 * Robolectric main looper. campusServer and stopCampusServer share the static server field and a
 * JVM-wide system property that holds its stop action, so one sandbox can stop a server that
 * another sandbox started. Tests call freshStart first and login when they need a session. waitFor
 * and awaitReplies are how tests keep in step with worker threads.
 */
package com.cyleren.qzapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import campusstub.CampusServer;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Shared by the tests: the campus server stand-in, the logged-in user and waiting for worker threads. */
public class TestSupport {

	public static final String USER = "20120001";
	public static final String PASSWORD = "pass1234";

	private static CampusServer server;
	/**
	 * The data file the next start reads. freshStart(text, replacement) points it at an edited
	 * copy for one start only, then puts DEFAULT_DATA back.
	 */
	private static String seed = CampusServer.DEFAULT_DATA;
	/** Each Robolectric sandbox (other @Config or @GraphicsMode) has its own statics; port 80 is the JVM's. */
	private static final String RUNNING = "campusstub.running";

	/** The running stand-in, started when none runs. */
	public static synchronized CampusServer campusServer() {
		try {
			if (server == null) {
				// This stops a server left by another sandbox, whose statics this one cannot see,
				// before port 80 is bound again. Without it the bind would fail because the port
				// is still taken.
				stopCampusServer();
				server = CampusServer.start(seed);
				// Runnable is a JDK type shared by every sandbox, so any sandbox can take this
				// stop action out of the properties and run it.
				System.getProperties().put(RUNNING, (Runnable) server::stop);
			}
			return server;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A stand-in with the seeded state, and the app's static state as at a fresh start. */
	public static CampusServer freshStart() {
		// Stopping first makes the next campusServer call reseed all state. Clearing isLogin and
		// UserInfoModel drops any session a previous test left behind.
		stopCampusServer();
		FrameworkController.isLogin = false;
		UIHelper.UserInfoModel = null;
		return campusServer();
	}

	/** Like freshStart, with the stand-in's seed data holding the replacement in place of the text. */
	public static synchronized CampusServer freshStart(String text, String replacement) throws IOException {
		Path edited = Files.createTempFile("campus-data", ".json");
		// This is a plain text replace on the raw JSON, so every occurrence changes. A text that
		// is not found leaves the seed unchanged.
		Files.writeString(edited, Files.readString(Paths.get(CampusServer.DEFAULT_DATA)).replace(text, replacement));
		seed = edited.toString();
		try {
			return freshStart();
		} finally {
			// This is restored in finally so that later starts read the default data even when
			// this start throws.
			seed = CampusServer.DEFAULT_DATA;
		}
	}

	public static synchronized void stopCampusServer() {
		// Removing the property means a second call finds nothing and falls back to the local
		// server field, so the same server is not stopped twice through the property.
		Object running = System.getProperties().remove(RUNNING);
		if (running instanceof Runnable)
			((Runnable) running).run();
		else if (server != null)
			server.stop();
		server = null;
	}

	/**
	 * Logs in through the app's request and keeps what LoginPopupWindow keeps (name and password
	 * remembered), with the user's current photo taken as already stored, so no download outlives a test.
	 */
	public static UserInfoModel login(String user, String password) {
		// A one-element array lets the anonymous listener hand the reply back to the waiting test.
		MResponse[] reply = new MResponse[1];
		ServiceConnectManager.login(user, password, new IResponseListener() {
			public void onSuccess(MResponse response) {
				reply[0] = response;
			}

			public void onError(MResponse response) {
				fail(response.errorMsg);
			}
		});
		waitFor(() -> reply[0] != null);
		UserInfoModel model = new Gson().fromJson(reply[0].jsonObject.toString(), UserInfoModel.class);
		assertNotNull(model.user);
		FrameworkController.isLogin = true;
		// ConfigLogin gets today's date formatted as a four-digit year, then a two-digit month and
		// day, joined by dashes.
		FrameworkController.ConfigLogin(user, password, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		UIHelper.UserInfoModel = model;
		// The server's icon_version is stored as the photo version already held. It arrives as a
		// string, so a non-numeric value makes parseInt throw here.
		SharedPreferencesHelper.storePreferences("photo_version", Integer.parseInt(model.user.icon_version));
		return model;
	}

	public static UserInfoModel login() {
		return login(USER, PASSWORD);
	}

	public static void waitFor(BooleanSupplier condition) {
		// Ten seconds is the default limit.
		waitFor(condition, 10000);
	}

	/** Idles the main looper until the condition holds, failing after the given milliseconds. */
	public static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling runs the tasks posted to the main looper, where the app's callbacks land.
			// Without it, a condition set by a callback would never turn true.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// The condition is checked before the deadline, so a condition that holds at the last
			// poll passes even after the time has run out.
			if (System.currentTimeMillis() > end)
				fail("condition not reached in " + millis + " ms");
			try {
				// It polls every 20 ms, which gives worker threads time to progress between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Replies of the campus server read so far (HttpPostCustomCommand logs each one under "jsonPrint"). */
	public static int replies() {
		return ShadowLog.getLogsForTag("jsonPrint").size();
	}

	/** Waits until that many replies have been read in all, then lets their callbacks run on the main thread. */
	public static void awaitReplies(int count) {
		waitFor(() -> replies() >= count);
		// After the count is reached, it keeps idling for another 100 ms so that callbacks posted
		// just after the log line run before the test goes on. The log covers the whole test, so
		// count is a running total, not the number of new replies.
		long end = System.currentTimeMillis() + 100;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The text of the latest toast: an AlertToast's own text view, or a plain toast's text. */
	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		View view = toast == null ? null : toast.getView();
		// tv_alert is looked up only when the toast has a view. A plain toast, or a view without
		// that id, falls back to the text ShadowToast recorded.
		TextView alert = view == null ? null : view.findViewById(R.id.tv_alert);
		return alert != null ? alert.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Runs the action with System.exit refused; the status it asked to exit with, or null. */
	public static Integer exitStatusOf(Runnable action) {
		// A local exception carries the status out of checkExit. Because it is a
		// SecurityException, it is what a refused System.exit throws back to the caller.
		class Exit extends SecurityException {
			final int status;

			Exit(int status) {
				this.status = status;
			}
		}
		SecurityManager previous = System.getSecurityManager();
		// Both checkPermission overloads accept everything, so only exit is blocked, and putting
		// the previous manager back in finally is not refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			action.run();
			return null;
		} catch (Exit e) {
			// If the action catches Exit itself, the exception never reaches here and the call
			// returns null.
			return e.status;
		} finally {
			System.setSecurityManager(previous);
		}
	}
}
