/*
 * Static lookups of device and app details: the Android ID and the app version name, both through
 * the application object, plus the SDK level as text and the device model.
 */
package cymenex.utils;

import android.os.Build;
import android.provider.Settings;

import com.cyleren.FrameworkController;

/**
 * 设备信息
 */
public class DeviceInfo {

	public static String getDeviceId() {
		return Settings.Secure.getString(FrameworkController.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getSoftVersion() {
		return FrameworkController.getInstance().getPackageInfo().versionName;
	}

	public static String getMobileType() {
		return Build.MODEL;
	}
}
