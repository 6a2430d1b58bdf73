/*
 * Posts client information as JSON to a fixed push-service endpoint and reports success only when
 * the reply's code field matches one fixed value. The body is built the same way as in the portal
 * command, but without an action header. prepare must store the HttpPost before addHeader casts
 * it.
 */
package cymenex.extend;

import android.util.Log;

import com.google.gson.Gson;

import cymenex.framework.cmds.BaseHttpCommand;
import cymenex.framework.core.MResponse;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpPushCustomCommand extends BaseHttpCommand{
	@Override
	public void prepare() {
		setHttpRequest(new HttpPost("http://203.0.113.1:8800/PushService/updateClientInfo.do"));
	}
	
	@Override
	public void addHeader(){
		super.addHeader();
		HttpPost request = (HttpPost)getHttpRequest();
		request.setHeader("Content-Type","application/json");
		request.setHeader("Accept","application/json");
		request.getParams().setParameter("ISO-8859-1", "utf-8");
		try{
			String requestParms="";
			Gson gson = new Gson();
			if(getRequest().object!=null)
				requestParms=gson.toJson(getRequest().object);
			// objParams overrides object when both are present, and an empty body is sent when
			// neither is.
			if(getRequest().objParams!=null)
				requestParms=gson.toJson(getRequest().objParams);
	        Log.e(HttpPushCustomCommand.class.getSimpleName(), "rid="+getRequest().identify);
	        StringEntity entity = new StringEntity(requestParms,"UTF-8");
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
        Log.d(HttpPushCustomCommand.class.getSimpleName(), "response="+resMsg);
        JSONObject feedbackJson=new JSONObject(resMsg);
        // getString throws JSONException when the reply has no code, so that case leaves by
        // exception rather than as an error response.
        String code=feedbackJson.getString("code");
        // Comparing strings keeps leading zeros significant, so a code of "200" counts as failure.
        // isError is always the opposite of status.
        if("0200".equals(code))
        	result.status=true;
        else
        	result.status=false;
        if(result.status){
        	result.isError = false;
        } else {
            result.isError = true;
        }
        return result;
	}
}
