/*
 * Holds server endpoint strings and a connection timeout. It also answers two connectivity
 * questions through the ConnectivityManager taken from FrameworkController: whether a Wi-Fi
 * network is connected, and whether the active network is connected.
 */
package cymenex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyleren.FrameworkController;

public class NetUtil {
	public static final String SERVER_PATH = "http://203.0.113.10:18080/express/expressServer.do";
	
	
	public static final String DOWNLOAD_SERVER_URL = "http://image.download.example";
	public static final String PUSH_SERVER_URL = "http://203.0.113.10:8800/PushService/updateClientInfo.do";
	/**
	 * Thirty seconds, in milliseconds.
	 */
	public static final int TIME_OUT = 30 * 1000;// 连接超时
	
	/**
	 * get wifi connect status, true: wifi, false : other net.
	 */
    public static boolean checkWifi() {

            boolean isWifi = false;
            ConnectivityManager cm = (ConnectivityManager) FrameworkController
                            .getInstance().getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();

            // Each connected network overwrites the flag, so the connected entry latest in the
            // array decides: a connected mobile entry after a connected Wi-Fi entry yields false,
            // and with no connected network the result stays false.
            for (int i = 0; i < networkInfos.length; ++i) {

                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {

                            // TYPE_MOBILE:其它GPRS连接
                            if (networkInfos[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                                    isWifi = false;
                            }
                            // TYPE_WIFI:wifi连接
                            if (networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI) {
                                    isWifi = true;
                            }
                    }
            }

            return isWifi;
    }
	
	public static boolean isNetworkConnected() {
		 ConnectivityManager connectivity = (ConnectivityManager) FrameworkController.getInstance().getSystemService(
	                Context.CONNECTIVITY_SERVICE);
		 NetworkInfo info = connectivity.getActiveNetworkInfo();
	
		// When there is no active default network, info is null and the check yields false before
		// any method is called on it.
		return info != null && info.isConnected() && info.getState()==NetworkInfo.State.CONNECTED;
	}

}
