/*
 * Sends every command to one fixed endpoint as a POST and turns the JSON reply into an MResponse.
 * The POST's JSON body wraps the command id, platform, device details and a timestamp around the
 * optional request object. prepare stores the HttpPost that addHeader casts and fills, so prepare
 * must run first.
 */
package cymenex.detailscmd;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cymenex.framework.cmds.BaseHttpCommand;
import cymenex.framework.core.MResponse;
import cymenex.utils.CommandConstants;
import cymenex.utils.DeviceInfo;
import cymenex.utils.GsonUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * 某些协议可能使用post方式，将具体方式实现即可
 */
public class HttpPostCommand extends BaseHttpCommand {
	@Override
	public void prepare() {
		setHttpRequest(new HttpPost("http://203.0.113.1:18080/express/expressServer.do"));
	}
	@Override
	public void addHeader(){
		super.addHeader();
		HttpPost request = (HttpPost)getHttpRequest();
		request.setHeader("Content-Type","application/json");
		request.setHeader("Accept","application/json");
		request.getParams().setParameter("ISO-8859-1", "utf-8");
		// A failure while building the body is only printed; the request is still stored, with no
		// entity.
		try{
			Map<String, Object> map=new HashMap<String, Object>();
			map.put(CommandConstants.COMMAND_PARAM, getRequest().identify);
			map.put(CommandConstants.PLATFORMTYPE_PARAM, CommandConstants.PLATFORMTYPE_ANDROID);
			map.put(CommandConstants.DEVICE_ID_PARAM, DeviceInfo.getDeviceId());
			map.put(CommandConstants.OS_VERSION_PARAM, DeviceInfo.getSdkVersion());
			map.put(CommandConstants.SOFT_VERSION_PARAM, DeviceInfo.getSoftVersion());
			map.put(CommandConstants.MOBILE_TYPE_PARAM, DeviceInfo.getMobileType());
			// The timestamp is epoch milliseconds at send time, so two sends of the same command
			// differ in this field.
			map.put(CommandConstants.TIMESTAMP_PARAM, System.currentTimeMillis());
			// The PARAM key is left out entirely when no request object is given.
			if(getRequest().object!=null){
				map.put(CommandConstants.PARAM, getRequest().object);
			}
	        Gson gson=new Gson();
	        Log.e(HttpPostCommand.class.getSimpleName(), "command="+getRequest().identify);
	        StringEntity entity = new StringEntity(gson.toJson(map),"UTF-8");
	        entity.setContentType("application/json");
			request.setEntity(entity);
		}catch(Exception e){
			e.printStackTrace();
		}
		setHttpRequest(request);
	}
	
	@Override
	public MResponse getSuccessData(HttpResponse response) throws Exception {
		MResponse result = new MResponse();
        String resMsg = EntityUtils.toString(response.getEntity(), "UTF-8");
        Log.d(HttpPostCommand.class.getSimpleName(), "response="+resMsg);
        // GsonUtils.parseJson builds the MResponse that is returned from the whole reply text.
        result=GsonUtils.parseJson(resMsg);
        // When the parsed result is null the response is flagged as an error, otherwise as a
        // success.
        if (result.result == null) {
            result.isError = true;
        } else {
            result.isError = false;
        }
        return result;
	}

}
