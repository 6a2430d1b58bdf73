/*
 * Maps numeric server response codes to user-facing error messages; GsonUtils.parseJson looks up a
 * response's code here whenever the response is unsuccessful or carries no data.
 */
package cymenex.utils;

import java.util.HashMap;
import java.util.Map;

public class ErrorUtil {
	private static ErrorUtil errorUtl;

	private Map<Integer,String> ErrorMap;
	
	private ErrorUtil(){
		ErrorMap = new HashMap<Integer, String>();
		ErrorMap.put(301, "服务器异常");
		ErrorMap.put(302,"请求参数不正确");
		ErrorMap.put(401,"商户号不存在");
		ErrorMap.put(402,"用户名不存在");
		ErrorMap.put(403,"密码不正确");
		ErrorMap.put(404,"用户无权登陆此POS设备");
		ErrorMap.put(501,"会员不存在");
		ErrorMap.put(502,"用户名已被注册");
		ErrorMap.put(603,"验证码已过期");
		ErrorMap.put(604,"验证码不匹配");
		ErrorMap.put(612,"快递订单不存在");
		ErrorMap.put(616,"快递状态信息不正确");
	}

	public static ErrorUtil getInstance() {
		return errorUtl == null ? new ErrorUtil() : errorUtl;
	}
	
	/**
	 * Returns null for any code not in the table, so a parsed response's errorMsg can be null.
	 */
	public String GetErrorMessageByID(Integer id){
		return ErrorMap.get(id);
	}
	
}
