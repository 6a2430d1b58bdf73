/*
 * Converts between Java objects and JSON with Gson. parseJson reads the envelope fields of a
 * server response. For a successful response that carries data, it loads a properties resource
 * mapping the command number to a class name and deserializes the data into that class. Otherwise
 * it stores ErrorUtil's message for the response code.
 */
package cymenex.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Properties;

import cymenex.beantype.ListBeanAnnotation;
import cymenex.framework.core.MResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

	public static String bean2JsonStr(Object bean) {
		return new Gson().toJson(bean);
	}

	/**
	 * 解析数据
	 * 
	 * @param data
	 * @return
	 * @throws JSONException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static MResponse parseJson(String data) throws JSONException, IOException, ClassNotFoundException {
		MResponse back = new MResponse();
		JSONObject json = new JSONObject(data);
		back.identify = json.getInt(CommandConstants.COMMAND_PARAM);
		back.status = json.getBoolean(CommandConstants.STATUS_RESPONSE_PARAM);
		back.code = json.getInt(CommandConstants.MESSAGE_CODE_PARAM);
		Object objData = json.opt(CommandConstants.RESULT_RESPONSE_PARAM);
		// Data is deserialized only when status is true and the data key is present; opt returns
		// null only for a missing key, so status true without data gives a null result plus an
		// error lookup by code.
		if (back.status && objData != null) {

			String dataStr = json.getString(CommandConstants.RESULT_RESPONSE_PARAM);
			back.result = converntJsonStr2ReultObj(dataStr, back.identify);
		} else {
			back.result = null;
			back.errorMsg = ErrorUtil.getInstance().GetErrorMessageByID(back.code);
		}
		return back;
		
		
	}

	private static Object converntJsonStr2ReultObj(String jsonStr, int indicate) throws IOException, ClassNotFoundException {
		Gson gson = new Gson();
		String resourcePath = "/assets/IndicateProtocol.properties";

		/*
		 * properties 一个整型标识对应了一个javabean
		 */
		String objName = "";
		Properties pro = new Properties();
		InputStream in = GsonUtils.class.getResourceAsStream(resourcePath);
		pro.load(in);
		in.close();
		// The command number becomes the property key, e.g. command 12 looks up key "12"; its
		// value must be a fully qualified class name that carries ListBeanAnnotation.
		objName = pro.getProperty(indicate + "");

		Class<?> c = Class.forName(objName);

		return c.getAnnotation(ListBeanAnnotation.class).Type() == ListBeanAnnotation.BEAN_TYPE.LIST
				? gson.fromJson(jsonStr, getTypeToken(indicate)) : gson.fromJson(jsonStr, c);
	}

	private static Type getTypeToken(int indicate) {
		return null;
	}

}
