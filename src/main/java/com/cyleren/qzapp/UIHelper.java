/*
 * Static helpers for moving between screens, showing popups and toasts, and refreshing the
 * signed-in user. Screens pass data through static fields instead of intent extras. A push or show
 * method stores a model, list or id and then starts the target activity, which reads the value
 * back through the matching getter. So the value must be set before the start, and the next push
 * overwrites it. refresh_userdata logs in again, rebuilds UserInfoModel from the reply and may
 * start an icon download. sysexit and exittask work together so that leaving the app takes two
 * presses within two seconds.
 */
package com.cyleren.qzapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.cyleren.FrameworkController;
import com.cyleren.qzapp.api.AccessInterface;
import com.cyleren.qzapp.api.LoginInterface;
import com.cyleren.qzapp.api.RefreshInterface;
import com.cyleren.qzapp.model.BaseModel;
import com.cyleren.qzapp.model.NoticeModel;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.ui.DetailActivity;
import com.cyleren.qzapp.ui.FeedbackActivity;
import com.cyleren.qzapp.ui.MorePolicyDetailActivity;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.cyleren.qzapp.widget.AlertToast;
import com.cyleren.qzapp.widget.ApplyJobPopupwindow;
import com.cyleren.qzapp.widget.ApplySubsidyPopupwindow;
import com.cyleren.qzapp.widget.LoginPopupWindow;
import com.cyleren.qzapp.widget.ReasonPopupwindow;
import com.google.gson.Gson;

import java.util.List;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UIHelper {

	/**
	 * Last user model built by refresh_userdata, and null until a reply with state 1 arrives. In
	 * refresh_userdata the bare name on the left of an assignment is this field, while the local's
	 * declared type and UserInfoModel.class name the model class.
	 */
	public static BaseModel UserInfoModel;
	/**
	 * Policy id set by showMorePolicyDetialWithoutClose just before MorePolicyDetailActivity
	 * starts, and read back with getPassedID.
	 */
	private static int ID;
	/**
	 * True during the two-second window after the first sysexit call; exittask sets it back to
	 * false.
	 */
	private static boolean isExit = false;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that first loads
	 * this class.
	 */
	private static Handler mHandler = new Handler();
	
	/**
	 * Item for DetailActivity, stored by pushDetailActivity and read with getPassModel.
	 */
	public static BaseModel basemodel;
	/**
	 * Feedback thread for FeedbackActivity, stored by pushFeedbackActivity and read with
	 * getFeedbackList.
	 */
	public static List<BaseModel> feedbackModel;
	
	/**
	 * Starts as a new NoticeModel, so getNoticeModel returns an object and not null until
	 * setNoticeModel replaces it.
	 */
	public static NoticeModel noticeModel=new NoticeModel();
	
	// 页面跳转
	public static void replaceActivity(Activity mAct,Class<?> mClass){
		Intent intent = new Intent(mAct, mClass);
		mAct.startActivity(intent);
		// Finishing after the start removes the current screen from the back stack, so pressing
		// back does not return to it.
		mAct.finish();
	}
	public static void pushNewActivity(Activity mAct,Class<?> mClass){
		Intent intent = new Intent(mAct, mClass);
		mAct.startActivity(intent);
	}
	public static void pushDetailActivity(Activity mAct,BaseModel data){
		// Stored before startActivity so that DetailActivity can read it through getPassModel.
		basemodel=data;
		Intent intent = new Intent(mAct, DetailActivity.class);
		mAct.startActivity(intent);
	}
	public static void pushFeedbackActivity(Activity mAct,List<BaseModel> data){
		feedbackModel=data;
		Intent intent = new Intent(mAct, FeedbackActivity.class);
		mAct.startActivity(intent);
	}
	public static List<BaseModel> getFeedbackList(){
		return feedbackModel;
		
	}
	public static void closeCurrent(Activity mAct){
		mAct.finish();
	}
	
	public static BaseModel getPassModel(){
		return basemodel;
	}
	public static BaseModel getUserInfoModel(){
		return UserInfoModel;
	}
	public static NoticeModel getNoticeModel(){
		return noticeModel;
	}
	public static void setNoticeModel(NoticeModel tempModel){
		
		noticeModel=tempModel;
	}
	
	//打开拨号界面
	public static void goDial(Activity activity, String TelNumber) {  
	    // ACTION_DIAL opens the dialer with the number filled in but does not place the call; for
	    // example, 12345 becomes tel:12345.
	    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri  
	            .parse("tel:" + TelNumber));  
	    activity.startActivity(phoneIntent);  
	}
	
	
	
	
	
	
	private static LoginPopupWindow loginPopupWindow;
	
	public static void showLogin(Context con,final LoginInterface login_inter){
			
		// Each call builds a new popup and replaces the reference to the previous one.
		loginPopupWindow=new LoginPopupWindow(con, login_inter);
		
		LayoutInflater mLiLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = mLiLayoutInflater.inflate(R.layout.home, null);
		int height=mView.findViewById(R.id.head).getHeight();
		// Anchors the popup to the head view of a home layout inflated just above, shifted up by
		// that view's height.
		loginPopupWindow.showAsDropDown(mView.findViewById(R.id.head), 0, -height);
	}
	
	//判断是否需要更新头像信息
	public static boolean isNeedUpdatePhoto(int newVersion){
		
		// With nothing stored the default is -1, so any version of 0 or more counts as newer.
		// Example: stored 3 and newVersion 4 gives true, while newVersion 3 gives false.
		int version=SharedPreferencesHelper.getInt("photo_version", -1);
		if(newVersion>version)
			return true;
		return false;
	}
	
	private static ReasonPopupwindow reasonPopupwindow;
	
	public static void showReason(Context con,String userId, final AccessInterface inter){
		
		// Does nothing unless the framework reports a logged-in user, so no popup appears and
		// inter is never handed on.
		if(FrameworkController.isLogin){
		
			LayoutInflater mLiLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View detailView = mLiLayoutInflater.inflate(R.layout.detail, null);
			
			reasonPopupwindow=new ReasonPopupwindow(con,userId,inter);
			// Touches outside the popup are passed to it; it is shown centred with no offset.
			reasonPopupwindow.setOutsideTouchable(true);
			
			reasonPopupwindow.showAtLocation(detailView, Gravity.CENTER, 0, 0);
		}	
	}
	
	private static ApplySubsidyPopupwindow applySubsidyPopupwindow;
	public static void showApplySubsidy(Context con,String userId, final AccessInterface inter,final RefreshInterface ref){
		// Unlike showReason and showApplyJob, this shows its popup without checking the login
		// state.
		LayoutInflater mLiLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View detailView = mLiLayoutInflater.inflate(R.layout.detail, null);
			
		applySubsidyPopupwindow=new ApplySubsidyPopupwindow(con,userId,inter,ref);
		applySubsidyPopupwindow.setOutsideTouchable(true);
			
		applySubsidyPopupwindow.showAtLocation(detailView, Gravity.CENTER, 0, 0);
	}
	
	
	private static ApplyJobPopupwindow applyJobPopupwindow;
	public static void showApplyJob(Context con,String userId, final AccessInterface inter){
		
		// Same login check as showReason: when logged out, no popup is shown.
		if(FrameworkController.isLogin){
			LayoutInflater mLiLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View detailView = mLiLayoutInflater.inflate(R.layout.detail, null);
			
			applyJobPopupwindow=new ApplyJobPopupwindow(con,userId,inter);
			applyJobPopupwindow.setOutsideTouchable(true);
			
			applyJobPopupwindow.showAtLocation(detailView, Gravity.CENTER, 0, 0);
		}
	}
	
	
	//更新用户信息,必要时下载新的头像
	public static void refresh_userdata(final Context con,final String userName,String password,final RefreshInterface refreshInterface){
		
		// The reply handler does the whole refresh; the request itself is sent only at the end of
		// this method.
		IResponseListener iResponseListener = new IResponseListener() {
			
			@Override
			public void onSuccess(MResponse mResponse) {
				
				JSONObject response = mResponse.jsonObject;
				System.out.println(response.toString());
					
				// Gson maps the whole reply onto a new model first; the lines below then set a few
				// values read straight from the JSON.
				UserInfoModel userInfoModel=new Gson().fromJson(response.toString(), UserInfoModel.class);
				try {
					// Only state 1 changes anything. State 0, or any other value, leaves the
					// stored user unchanged and does not call refreshInterface. A missing state
					// key throws and lands in the catch.
					int state = response.getInt("state");
					if (state == 0) 
					{
							
					} 
					else if (state == 1) 
					{
						// getString throws JSONException if either key is missing, which skips the
						// rest of this branch.
						userInfoModel.setHave_certificate(response.getString("have_certificate"));
						userInfoModel.setHome_edu_certificate(response.getString("home_edu_certificate"));
						
						JSONObject userObj=response.getJSONObject("user");
						// If user is missing, the exception skips both the model update and the
						// callback. An empty or non-numeric icon_version downloads no icon.
						int newVersion=userObj.optInt("icon_version", -1);
						
						/*
						 * need to request for icon
						 */
						if(UIHelper.isNeedUpdatePhoto(newVersion))
						{
							// The icon request is keyed by userName, and newVersion is passed
							// along with the URL to DownloadImage.
							String getIconURL="http://www.campus.example/portal-app/user_download_icon_interface.php?user_id="+userName;
							FrameworkController.getInstance().DownloadImage(getIconURL, newVersion);
						}
							
						// Assigned after the certificate fields and the icon check, so
						// getUserInfoModel returns the filled model.
						UserInfoModel=userInfoModel;
						
						if(refreshInterface!=null)
							refreshInterface.SuccessRefresh();//更新页面
					}
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				} 
					
			}

			@Override
			public void onError(MResponse mResponse) {
				// On error the stored user is kept and refreshInterface is not called; only the
				// message is shown.
				System.out.println(mResponse.errorMsg);
				AlertToast toast =new AlertToast(con, mResponse.errorMsg);
				toast.show();
			}
		};
						
		//正在网络请求
		ServiceConnectManager.login(userName, password, iResponseListener);						
	}
	
	
	public static void showMorePolicyDetialWithoutClose(Activity mAct,int id){
		
		// Stored before the start so that the detail screen can fetch it through getPassedID.
		ID=id;
		Intent intent = new Intent(mAct, MorePolicyDetailActivity.class);
		mAct.startActivity(intent);
	}
			
	public static int getPassedID(){
		return ID;
	}
	
	
	public static void showShareMore(Activity context,String title,String url)
	{
		// Plain-text share through a chooser. The subject gets a prefix, and the body is the
		// title, a space, then the url; for example, title News and url x give the body "News x".
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享："+title);
		intent.putExtra(Intent.EXTRA_TEXT, title+" "+url);
		context.startActivity(Intent.createChooser(intent, "选择分享"));
	}
	
	// 跳转到浏览器
	public static void openBrowser(final Context context, final String url) {
		// Any exception while building or starting the intent, such as no activity able to handle
		// the URI, is caught and reported with a toast.
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
			ToastMessage(context, "无法浏览此网页", 500);
		}
	}
	
	// 显示短时提示框
	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	// 显示提示框
	public static void ToastMessage(Context cont, String msg, int time) {
		// time is passed straight to Toast.makeText as its duration argument.
		Toast.makeText(cont, msg, time).show();
	}
	
	public static View.OnClickListener finish(final Activity activity)
	{
		// Each call returns a new listener that finishes the given activity when clicked.
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				activity.finish();
			}
		};
	}
	
	//退出系统
	public static void sysexit(Context context) {
	    // The first call sets the flag, shows a hint and schedules exittask. A second call before
	    // the flag clears exits the app. Example: presses at 0 s and 1.5 s exit, while presses at
	    // 0 s and 2.5 s show the hint twice.
	    if (!isExit) {
	        isExit = true;
	        UIHelper.ToastMessage(context,"再按一次退出程序");
	        mHandler.postDelayed(exittask, 2000); 
	    } else {
	        AppManager.getAppManager().AppExit(context);
	    }
	}
	/**
	 * Clears isExit so that the next press starts a new two-second window.
	 */
	public static Runnable exittask = new Runnable() {
	    public void run() {
	        isExit = false;
	    }
	};
}
