/*
 * Connects the app to Baidu push and turns each pass-through push message into a system
 * notification, a stored notice row, a higher unread counter and a background user-data refresh.
 * initWithApiKey must run first so that messages arrive. dispatcherTransientMessage is then called
 * with each raw JSON message body and works in this order: notify, store, count, update the
 * screen, refresh.
 */
package com.melvirex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.cyleren.FrameworkController;
import com.cyleren.qzapp.AppManager;
import com.cyleren.qzapp.R;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.model.NoticeModel;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.notification.NotificationActivity;
import com.cyleren.qzapp.ui.HomeActivity;
import com.cyleren.qzapp.utils.DBUtil;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServiceBusiness {
	/**
	 * Reads the key from the application's "api_key" manifest meta-data and passes it to
	 * PushManager.startWork with login mode 0, using the framework's application context.
	 */
	public static void initWithApiKey() {
		// 0: 以api_key方式登录
		PushManager.startWork(
				FrameworkController.getInstance().getApplicationContext(),
				0, 
				Utils.getMetaValue(FrameworkController.getInstance().getApplicationContext(), "api_key"));
	}
	
	/**
	 * 透传消息的处理
	 * @param context
	 * @param message
	 */
	public static void dispatcherTransientMessage(Context context, String message){
		// Every JSON field is read before the notification is posted. A message missing title, or
		// missing any of message, event_id or type in custom_content, therefore throws here, and
		// nothing is shown, saved or counted.
		try {
			JSONObject jsonObject = new JSONObject(message);
			JSONObject custom_content_Object = jsonObject.getJSONObject("custom_content");
			
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// 在Notification的area显示的内容
			CharSequence tickerText = "";
			tickerText = jsonObject.getString("title");
			// 建立一个通知
			Notification n = new Notification(R.drawable.ic_launcher, tickerText, System.currentTimeMillis());
			// 触发一个新的activity.
			Intent intent = new Intent(context, NotificationActivity.class);
			String title=jsonObject.getString("title");
			String content = custom_content_Object.getString("message");
			String event_id=custom_content_Object.getString("event_id");
			int type=custom_content_Object.getInt("type");
			// The intent carries no extras, so NotificationActivity gets no details of the tapped
			// message.
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
			n.setLatestEventInfo(context, title, content, pi);
			// 默认声音
			n.defaults = Notification.DEFAULT_SOUND;
			// 显示信息
			nm.notify(1, n);
			
			// 保存通知
			NoticeModel notice = new NoticeModel();
			SimpleDateFormat  sDateFormat   =   new SimpleDateFormat("yyyy-MM-dd");   
		    String date   =   sDateFormat.format(new   Date()); 
		    notice.Content=content;
		    notice.Time=date;
		    notice.Title=title;
		    notice.event_id=event_id;
		    notice.type=type;
		    notice.status=0;
		    DBUtil db = new DBUtil(context);
		    db.open();
		    db.insert(notice); //插入数据
		    db.close();
	            
			// The unread counter starts from 0 when unset; for example, a stored 4 becomes 5.
			SharedPreferencesHelper.storePreferences(FrameworkController.MessageCount, SharedPreferencesHelper.getInt(FrameworkController.MessageCount, 0)+1);
			// HomeActivity is told to redraw through setMessage only when it is the current
			// activity.
			if(AppManager.getAppManager().currentActivity()!=null && AppManager.getAppManager().currentActivity() instanceof HomeActivity)
			{
				((HomeActivity)AppManager.getAppManager().currentActivity()).setMessage();
			}
		}catch (JSONException e) {
			e.printStackTrace();
			// Returning here skips the background refresh below, so a malformed message triggers
			// no reload.
			return;
		}
		//后台刷新数据
		UIHelper.refresh_userdata(context, ((UserInfoModel) UIHelper.getUserInfoModel()).user.id, SharedPreferencesHelper.getString(ConnectConstant.PASSWORD, ""), null);
	}
		
}
