/*
 * Posts JSON to one fixed portal endpoint, naming the operation in an action header. It maps the
 * reply's state field either onto success with an entity object or onto failure with a looked-up
 * error message. prepare must run before addHeader, which casts and fills the stored HttpPost.
 */
package cymenex.extend;

import android.util.Log;

import com.cyleren.qzapp.config.ConnectConstant;
import com.cyleren.qzapp.model.DataModel;
import com.cyleren.qzapp.utils.MessageUtil;
import com.google.gson.Gson;

import cymenex.framework.cmds.BaseHttpCommand;
import cymenex.framework.core.MResponse;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpPostCustomCommand extends BaseHttpCommand{
	@Override
	public void prepare() {
		setHttpRequest(new HttpPost("http://www.campus.example/portal-app/index.php/"));
	}
	
	@Override
	public void addHeader(){
		super.addHeader();
		HttpPost request = (HttpPost)getHttpRequest();
		request.setHeader("Content-Type","application/json");
		request.setHeader("Accept","application/json");
		request.setHeader("action", getRequest().identify+"");
		request.getParams().setParameter("ISO-8859-1", "utf-8");
		try{
			String requestParms="";
			Gson gson = new Gson();
			// When both are set, objParams wins because it is serialized last; when neither is
			// set, the body is an empty string.
			if(getRequest().object!=null)
				requestParms=gson.toJson(getRequest().object);
			if(getRequest().objParams!=null)
				requestParms=gson.toJson(getRequest().objParams);
	        Log.e(HttpPostCustomCommand.class.getSimpleName(), "rid="+getRequest().identify);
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
        Gson gson=new Gson();
        DataModel data=gson.fromJson(resMsg, DataModel.class);
        Log.e("jsonPrint", resMsg);
        // Only state 1 means success. For example, state 0 with an error code yields isError true
        // and the message that MessageUtil maps that code to.
        if(data.state==1){
        	result.isError = false;
        	// getJSONObject throws if the entity key is absent, so a success reply without it
        	// leaves getSuccessData by exception.
        	result.jsonObject = new JSONObject(resMsg).getJSONObject(ConnectConstant.ENTITY);
        }
        else{
        	result.isError = true;
        	result.errorMsg = MessageUtil.getErrorMessage(data.error_code);
        }
        return result;
	}
}
