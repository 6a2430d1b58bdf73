package com.cyleren.qzapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import campusstub.CampusServer;

/** Shared by the tests: the campus server stand-in and waiting for worker threads. */
public class TestSupport {

	private static CampusServer server;

	public static synchronized CampusServer campusServer() {
		try {
			if (server == null)
				server = CampusServer.start();
			return server;
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void stopCampusServer() {
		if (server != null)
			server.stop();
		server = null;
	}

	public static void waitFor(BooleanSupplier condition) {
		waitFor(condition, 10000);
	}

	/** Idles the main looper until the condition holds, failing after the given milliseconds. */
	public static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not reached in " + millis + " ms");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
