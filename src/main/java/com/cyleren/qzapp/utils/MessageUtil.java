/*
 * Returns message text for an error code from a static map that is filled on the first lookup from
 * the error asset file.
 */
package com.cyleren.qzapp.utils;

import com.cyleren.FrameworkController;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class MessageUtil {

    public static Map<String,String> errorMap=Maps.newHashMap();
    public static String getErrorMessage(String number) {
        // Loading is lazy; if the file cannot be opened or holds no entries, the map stays empty
        // and each later call tries again.
        if(errorMap.size()==0){
            initErrorMap();
        }
        return errorMap.get(number);
    }
    // 从assets中的error文件读取"编号=信息"格式的错误信息
    private static void initErrorMap(){
        try {
            InputStream inputStream=FrameworkController.getInstance().getResources().getAssets().open("error");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String str =null;
            while((str=bufferedReader.readLine())!=null){
                if (StringUtils.isNotEmpty(str)) {
                     String[] oneError=str.split("=");
                    errorMap.put(oneError[0],oneError[1]);
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
