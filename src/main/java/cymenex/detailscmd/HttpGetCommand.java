/*
 * Builds a GET request for a request URL, adding a fixed host when the URL is relative, then
 * replaces its headers with a fixed JSON-oriented set and hands back the raw response entity.
 * addHeader casts the request that prepare stored, so prepare must run first.
 */
package cymenex.detailscmd;

import android.util.Log;

import java.util.ArrayList;

import cymenex.framework.cmds.BaseHttpCommand;
import cymenex.framework.core.MResponse;
import com.cyleren.qzapp.utils.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;

/**
 * 具体的Command
 */
public class HttpGetCommand extends BaseHttpCommand {
	
	private BasicHeader[] initHeaderParameters() {
		ArrayList<BasicHeader> alHeaders = new ArrayList<BasicHeader>();
		alHeaders.add(new BasicHeader("Cache-Control", "private"));
		alHeaders.add(new BasicHeader("Accept-Encoding","application/json;charset='UTF-8'"));
		alHeaders.add(new BasicHeader("Content-Type","application/json;charset='UTF-8'"));
		alHeaders.add(new BasicHeader("Cookie","sample_cookies"));
		return alHeaders.toArray(new BasicHeader[alHeaders.size()]);
	}
	@Override
	public void prepare() {
		HttpUriRequest httpRequest;
		//若是绝对地址则不需要再添加上域名
		if(StringUtils.isBlank(getRequest().url) || getRequest().url.trim().indexOf("http://")>=0
				|| getRequest().url.trim().indexOf("https://")>=0){
			httpRequest = new HttpGet(getRequest().url);
		}else{
			httpRequest = new HttpGet("http://image.example"+getRequest().url);
		}
		Log.i("HttpGetCommand", "url="+httpRequest.getURI().toString());
		setHttpRequest(httpRequest);
	}
	
	@Override
	public void addHeader(){
		super.addHeader();
		HttpGet request = (HttpGet)getHttpRequest();
		// setHeaders replaces every header on the request, including any that super.addHeader()
		// set.
		request.setHeaders(initHeaderParameters());
		request.getParams().setParameter("ISO-8859-1", "UTF-8");  
		setHttpRequest(request);
	}
	@Override
	public MResponse getSuccessData(HttpResponse response) throws Exception {

		setResponse(new MResponse());
		// The entity is stored unread, so the caller consumes its content.
		getResponse().result = response.getEntity();
		return getResponse();
	}

}
