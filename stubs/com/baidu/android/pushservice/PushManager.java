// Stand-in for the Baidu push SDK's PushManager, which no registry serves: startWork only records
// the start (the real service would bind to the push server). Pushed messages reach the app through
// its own receiver, sent by whoever plays the push service.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static String startedApiKey;

	/**
	 * Context and loginType are ignored, unlike the real SDK.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		startedApiKey = apiKey;
	}
}
