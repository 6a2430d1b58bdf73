/*
 * Receives push broadcasts and hands the message text of those with ACTION_MESSAGE to
 * PushServiceBusiness; other actions are ignored, and a missing extra is passed on as null.
 */
package com.melvirex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收推送服务发来的透传消息，交给PushServiceBusiness处理
 */
public class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String EXTRA_MESSAGE = "message_string";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			PushServiceBusiness.dispatcherTransientMessage(context, intent.getStringExtra(EXTRA_MESSAGE));
		}
	}
}
