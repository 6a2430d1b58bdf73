/*
 * Result holder; BaseHttpCommand routes it to onSuccess or onError by isError, with errorMsg on
 * failure.
 */
package cymenex.framework.core;

import org.json.JSONObject;

/**
 * 响应数据封装
 * 
 */
public  class MResponse {
	
	public int code;

	public boolean status; // 服务器状态码ok/error
	public boolean isError; // 是否内部或者其他错误
	public String errorMsg;
	public JSONObject jsonObject;
	public Object result;
	public int identify; //请求标示
}
