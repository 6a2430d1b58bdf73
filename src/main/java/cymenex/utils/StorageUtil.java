/*
 * Builds the upgrade, image cache and database directory paths under the external storage root
 * once, when the class loads. It also offers a mount check and a directory creator.
 */
package cymenex.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtil {
	public static final String upgradePath = getStorageRootDir() 
	+ File.separator + "MobileOffice" + File.separator +"upgrade";
		
	public static final String imageCachePath = getStorageRootDir() 
			+ File.separator + "MobileOffice" + File.separator +"image";
	
	public static final String dbPath = getStorageRootDir() 
			+ File.separator + "MobileOffice" + File.separator +"db";
	
	//检测sd卡是否存在
	public static boolean sdcardExist(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	//得到存储路径
	public static String getStorageRootDir(){
		return Environment.getExternalStorageDirectory().getAbsolutePath();
		
	}
	
	/**创建文件目录
	 */
	public static boolean createDir(String path){
		File file = new File(path);
		// Returns true when the path already exists, even if it is a plain file rather than a
		// directory; otherwise returns the result of mkdirs.
		if(!file.exists()){
			return file.mkdirs();
		}
		return true;
	}
}
