/*
 * Serves as the application object and a process-wide holder. onCreate records the instance,
 * creates the main-thread handler, opens the avatar database and starts the framework, and later
 * calls reach all of these through getInstance. Avatar changes flow two ways. SetBitmap rounds a
 * picked image, stores it under the current user's id and uploads it on a worker thread.
 * DownloadImage fetches an image on a worker thread and hands it to photoHandler, which saves it,
 * records its version and refreshes a user-center screen if one is showing. The executeCommand
 * overloads wrap listeners with the main-thread handler and pass requests to CommandManager.
 */
package com.cyleren;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.baidu.frontia.FrontiaApplication;
import com.cyleren.qzapp.AppManager;
import com.cyleren.qzapp.UIHelper;
import com.cyleren.qzapp.config.ModelTypeEnum;
import com.cyleren.qzapp.model.UserInfoModel;
import com.cyleren.qzapp.ui.UserCenterActivity;
import com.cyleren.qzapp.ui.UserCenterInfoActivity;
import com.cyleren.qzapp.utils.DatabaseHelper;
import com.cyleren.qzapp.utils.SaveBitmap;
import com.cyleren.qzapp.utils.SharedPreferencesHelper;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import cymenex.framework.InitializerFramework;
import cymenex.framework.core.DefaultResponseListener;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.Observer;
import cymenex.framework.threads.CommandManager;

public class FrameworkController extends FrontiaApplication {

    public static final String     TAG                 = FrameworkController.class.getSimpleName();
    /**
     * Set in onCreate. getInstance builds a new object only while this is still null.
     */
    private static FrameworkController    instance;
    /**
     * Process-wide flag shared by every caller; nothing in this class writes it.
     */
    public static boolean          isLogin             = false;
    /**
     * Kept apart from the instance field handler. Only setHandler and getHandler touch it, so it
     * stays null until some caller registers one.
     */
    private static Handler         mHandler;
    private Bitmap bitmap = null;
    public static final String     HOST                = "http://www.host.example/app/index.php/";
    private static final String    OLD_HOST            = "http://www.host.example/app/";
    
    /**
     * DetailUrl expects an id appended to its end. IconUrl and downUrl are built on OLD_HOST
     * rather than HOST.
     */
    public static final String     DetailUrl           = HOST + "notice_job_detailed_page.php?id=";
    public static final String     iosJump             = HOST + "ios_jump_to_self.html";
    public static final String     PushServerUr        = HOST + "user_update_push_id_interface.php";
    public static final String     IconUrl             = OLD_HOST + "user_upload_icon_interface.php";
    public static final String     downUrl             = OLD_HOST + "user_download_icon_interface.php";
    /**
     * These three keys equal the literals that ConfigLogin writes, so readers can use them to get
     * the stored login back.
     */
    public static final String     USERNAME            = "username";
    public static final String     PASSWORD            = "password";
    public static final String     VALIDATE            = "validDate";
    public static final String     MessageCount        = "message_count";
    public static final String     TableName           = "photo";
    public static final String     DataBasename        = "db_photo";
    public static final String     HEIGHT_TEXT         = "height_text";
    public static final String     SPARE_TIME_TEXT     = "spare_time_text";
    public static final String     REASON_TEXT         = "reason_text";
    public static final String     SUB_REASON_TEXT     = "sub_reason_text";
    public static final String     PHOTO_VERSION       = "photo_version"; //存储本地的头像版本值
    private SQLiteDatabase db;         //数据库
    private DatabaseHelper dbHelper;             //头像数据库帮助类
      
    /**
     * Global Handler <br/>
     * 
     * 全局handler对象
     */
    public Handler                 handler;
      
    /**
     * Stores all three login values in one call through SharedPreferencesHelper. Its literal keys
     * must stay equal to USERNAME, PASSWORD and VALIDATE, or lookups by those constants find
     * nothing.
     */
    public static void ConfigLogin(String name,String password,String ValidDate){
    	HashMap<String,Object> map = Maps.newHashMap();
    	map.put("username", name);
    	map.put("password", password);
    	map.put("validDate", ValidDate);
    	SharedPreferencesHelper.storePreferenceMap(map);
    }

    
    /*
     * 将图片保存进数据库
     */
    public void SetBitmap(Bitmap bm) {
		// Rounds first, so both the cached field and the database copy hold the rounded image.
		bitmap = SaveBitmap.toRoundBitmap(bm);
		// Raised so screens know to redisplay the avatar; this class never clears it.
		IsPhotoChange = true;
		UserInfoModel userinfo = (UserInfoModel) UIHelper.getUserInfoModel();
		// Needs a current user model, because userinfo.user.id keys the stored row.
		SaveBitmap.SaveBitmapToDatabase(userinfo.user.id,bitmap,db); 
		//新建一个线程上传本地存储有更改的头像到服务器
		try{
			UserInfoModel userInfo = (UserInfoModel) UIHelper.getUserInfoModel();
			// Keeps the network upload off the calling thread. It sends bm as passed in, with the
			// user id added as the user_id query parameter. The surrounding catch only sees
			// failures while reading the user model or starting the thread, not failures inside
			// run.
			new Thread(new Runnable() {
				@Override
				public void run() {
					SaveBitmap.uploadFile(bm, FrameworkController.IconUrl + "?user_id=" + String.valueOf(userInfo.user.id));
				} 
			}).start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    
    /*
     * 更新当前本地版本的头像version值
     */
    public void storeLocalPhotoVersion(int newVersionId){
    	// commit writes synchronously, so a later read of PHOTO_VERSION already sees newVersionId.
    	SharedPreferences sp = SharedPreferencesHelper.getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(PHOTO_VERSION, newVersionId);
		editor.commit();
    }
    
    
    /*
     * 根据url地址下载用户头像，交由photoHandler保存到本地数据库
     */
    public void DownloadImage(final String strUrl,final int newVersion){
		// Fetches on a new thread and posts the result to photoHandler, so the database write and
		// screen refresh run on the thread that created photoHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(strUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					conn.disconnect();
					// decodeStream returns null for data it cannot decode. In that case no message
					// is sent, and the stored avatar and version stay unchanged.
					if(bitmap!=null){
						Message msg = new Message();
						// 1 is the only code photoHandler handles. arg1 carries the version so it
						// is stored alongside the saved image.
						msg.what = 1;
						msg.arg1 = newVersion ;
						msg.obj = SaveBitmap.toRoundBitmap(bitmap);
						photoHandler.sendMessage(msg);
					}
				} catch (MalformedURLException e) {
					// Failures are only printed and no message is sent, so the previous avatar
					// stays in place.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
    }
    
    /*
     * 从本地数据库加载当前用户的头像
     */
    public Bitmap GetBitmap() {
		UserInfoModel userinfo = (UserInfoModel) UIHelper.getUserInfoModel();
		// Reads the row keyed by the current user's id from the database opened in onCreate, so it
		// needs onCreate to have run and a user model to be present.
		return SaveBitmap.GetBitmapFromDatabase(userinfo.user.id,db);
	}
    
    /**
     * Built with no looper argument, so it handles messages on the thread that constructed this
     * object.
     */
    private Handler photoHandler = new Handler(){ 
    	public void handleMessage(Message msg) { 
    		switch (msg.what) { 
    		case 1 : 	//更新头像图片
    			int newVersion = msg.arg1;
    			UserInfoModel userinfo = (UserInfoModel) UIHelper.getUserInfoModel();
    			// The image is saved before storeLocalPhotoVersion runs, so the recorded version
    			// is written only after its image is stored.
    			SaveBitmap.SaveBitmapToDatabase(userinfo.user.id, (Bitmap) msg.obj, db); // 将新头像保存在数据库中
    			String name = AppManager.getAppManager().currentActivity().getClass().getName();
    			storeLocalPhotoVersion(newVersion);
    			// Matches the foreground activity by class-name substring before casting it.
    			// Screens other than the two user-center ones get no refresh call.
    			if(name.contains("UserCenterActivity")){
    				UserCenterActivity userCenterActivity = (UserCenterActivity)AppManager.getAppManager().currentActivity();
    				userCenterActivity.refreshPhoto();
    			}else if(name.contains("UserCenterInfoActivity")){
    				UserCenterInfoActivity userCenterInfoActivity = (UserCenterInfoActivity)AppManager.getAppManager().currentActivity();
    				userCenterInfoActivity.refreshPhoto();
    			}
    			break;
    		} 
    	}; 
    };
    
    
    
    public static ModelTypeEnum getType(String type) {
        // Integer.valueOf throws NumberFormatException for null or non-numeric text, so type must
        // be a decimal string such as "2".
        return ModelTypeEnum.getByValue(Integer.valueOf(type));
    }
    
    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        // True only for a read-write mount; a read-only mount reports a different state and gives
        // false.
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return true;
        }
        return false;
    }

    public static String IMAGE_FILE_NAME = "user_photo.png";   //保存的头像文件名字
    public static String IMAGE_TEMP_NAME = "temp.png";        //暂存的头像文件名字
    public static boolean IsPhotoChange = false;     // 判断选择图片之后是否需要更改显示的头像
    
    /**
     * Returns the object stored by onCreate. The fallback instance created here has not gone
     * through onCreate, so its handler and db fields are null.
     */
    public static final FrameworkController getInstance() {
        if (instance == null) {
            instance = new FrameworkController();
        }
        return instance;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Must come before the DatabaseHelper line, which passes getInstance() as its Context.
        // Assigning it later would hand that line a fresh object instead of this one.
        instance = this;

        // Created in onCreate, so it binds to the main looper. executeCommand wraps listeners with
        // it.
        handler = new Handler();      // create global handler
        
        //数据库配置
        dbHelper = new DatabaseHelper(getInstance(),DataBasename);
		// One handle is opened for the life of the process and shared by SetBitmap, GetBitmap and
		// photoHandler; nothing here closes it.
		db = dbHelper.getReadableDatabase();

        // Init framework
        InitializerFramework.getInstance().ensureInitialized();

    }

    public static void setHandler(Handler handler) {
        // Static, so the last handler set replaces any earlier one for every caller.
        mHandler = handler;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Counts a network that is still connecting as connected. Returns false when there is no
        // active network.
        if (ni != null && ni.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public PackageInfo getPackageInfo() {

        PackageInfo info = null;
        try {

            // Flags 0 requests only the basic package fields.
            info = getInstance().getPackageManager().getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace(System.err);

        }
        // On a failed lookup, an empty PackageInfo is returned instead of null. Callers can read
        // it without a null check but get default values, such as a null versionName and a
        // versionCode of 0.
        if (info == null) {
            info = new PackageInfo();
        }
        return info;
    }

    /**
     * Execute Command <br/>
     * 
     * 执行命令
     * 
     * @param listener
     * @param mRequest
     * @param commandId
     */
    public void executeCommand(IResponseListener listener, MRequest mRequest, int commandId) {
        // A null listener is passed on as null. A non-null one is wrapped together with the
        // main-thread handler.
        if (listener != null) {
            listener = new DefaultResponseListener(handler, listener);
        }
        CommandManager.getIntance().registerCommand(commandId, mRequest, listener);
    }

    /**
     * Execute Command <br/>
     * 
     * 执行命令
     * 
     * @param listener
     * @param mRequest
     * @param commandId
     * @param observer
     */
    public void executeCommand(IResponseListener listener, MRequest mRequest, int commandId, Observer observer) {
        if (listener != null) {
            listener = new DefaultResponseListener(handler, listener);
        }
        // Same wrapping as the three-argument form; the observer is passed to CommandManager
        // unchanged.
        CommandManager.getIntance().registerCommand(commandId, mRequest, listener, observer);
    }

    /**
     * Execute Command <br/>
     * 
     * 执行命令
     * 
     * @param commandId
     */

    public void executeCommand(int commandId) {
        // Passes only the id and null, so no request data or listener goes with the command.
        CommandManager.getIntance().registerCommand(commandId, null);
    }

    /**
     * Execute Command <br/>
     * 
     * 执行命令
     * 
     * @param commandId
     * @param mRequest
     */

    public void executeCommand(int commandId, MRequest mRequest) {
        // Supplies a request with a null listener, so this path gives the caller no callback.
        CommandManager.getIntance().registerCommand(commandId, mRequest, null);
    }
}
