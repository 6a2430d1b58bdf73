/*
 * Runs one HTTP request per command and reports the outcome as an MResponse. execute sends a start
 * notice, calls the prepare and addHeader hooks, runs doRequest, stamps the response with the
 * request's identify and calls onAfterExecute; then the listener, if set, gets onSuccess or
 * onError by isError, and a finish notice follows. doRequest fills the response from the
 * subclass's getSuccessData only on status 200, while being offline, any other status or an
 * exception yields an error MResponse with a message. Subclasses supply getSuccessData and the
 * HttpUriRequest via setHttpRequest.
 */
package cymenex.framework.cmds;

import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import cymenex.framework.core.CommandStatus;
import cymenex.framework.core.MResponse;
import cymenex.framework.core.ObserverInfo;
import cymenex.utils.NetUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;

public abstract class BaseHttpCommand  extends BaseCommand {

	public final class ErrorDefine {
		public static final String serverHandleError = "网络不给力，请检查网络连接！";
		public static final String responseError = "数据异常!";
		public static final String timeOut = "服务器连接超时，请检查您的网络!";

	}
	
	protected HttpUriRequest request;
	protected HttpResponse response;

	public HttpUriRequest getHttpRequest() {
		return request;
	}

	public void setHttpRequest(HttpUriRequest request) {
		this.request = request;
	}

	public HttpResponse getHttpResponse() {
		return response;
	}

	public void setHttpResponse(HttpResponse response) {
		this.response = response;
	}

	/**
	 * 接口定义，用于请求前对请求参数的配置加工处理
	 */
	public void prepare() {

	}

	/**
	 * 子类实现该方法返回正常的数据给调用者
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public abstract MResponse getSuccessData(HttpResponse response) throws Exception;

	/**
	 * 接口定义，用于处理请求后对请求结果的加工处理
	 */
	public void onAfterExecute() {

	}

	@Override
	public void execute() {

		try {
			//start
			this.notifyStart();
			prepare();
			
			addHeader();


			doRequest();
			// getSuccessData may return null; a blank MResponse has isError false, so the listener
			// then receives onSuccess with an empty result.
			if (getResponse() == null) {
				setResponse(new MResponse());
			}
			getResponse().identify = getRequest().identify;
			onAfterExecute();
		} catch (Exception e) {
			// Exceptions from the hooks are only printed; any response already set is still
			// delivered below.
			e.printStackTrace();
		} finally {
			if (getListener() != null) { // 做错误处理，如果为空根据逻辑就返回错误对象
				// A null response here means an exception struck before doRequest set one, for
				// example in prepare or addHeader, and it is reported as responseError.
				if (getResponse() == null) {
					setResponse(new MResponse());
					getResponse().isError=true;
					getResponse().errorMsg=ErrorDefine.responseError;
				}

				if (!getResponse().isError) {
					getListener().onSuccess(getResponse());
				} else {
					getListener().onError(getResponse());
				}
			}
		}
		//stop
		notifyStop();

	}
	

	@Override
	public boolean isTerminal() {
		// Always reports not terminated, and onTerminal does nothing, so a started request runs to
		// completion.
		return false;
	}
	
	//终止命令
	@Override
	public void onTerminal(){
		
	}

	public void addHeader() {
	
		
	}

	private void doRequest() {

		// A fresh client per call, so the timeout parameters set below apply only to this request.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			MResponse responseData = new MResponse();
			// Connect and read timeouts are both NetUtil.TIME_OUT = 30000 ms; either expiry maps to the
			// timeout message.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, NetUtil.TIME_OUT);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, NetUtil.TIME_OUT);
			
			// Checked before sending, so an offline device gets serverHandleError without any
			// request being made.
			if (!NetUtil.isNetworkConnected()) {
				responseData.isError = true;
				responseData.errorMsg = ErrorDefine.serverHandleError;
				setResponse(responseData);
			} else {
				
				// Kept in the field so getHttpResponse exposes the raw response afterwards.
				response = client.execute(getHttpRequest());
				// Only 200 counts as success; for example, 404 is logged with its code and
				// reported as serverHandleError.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			
						setResponse(getSuccessData(response));
						
				} else {
					responseData.isError = true;
					responseData.errorMsg = ErrorDefine.serverHandleError;
					Log.e(getClass().getSimpleName(), "HTTP ERROR CODE:" + response.getStatusLine().getStatusCode());
					setResponse(responseData);
				}
			}
		} catch (ConnectTimeoutException e) {
			// Both timeout kinds map to timeOut; these catches must stay above IOException, which
			// they extend, or the code would not compile.
			e.printStackTrace();
			setResponseDataWhenErrorOcour(ErrorDefine.timeOut);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			setResponseDataWhenErrorOcour(ErrorDefine.timeOut);

		} catch (ConnectException e) {
			e.printStackTrace();
			setResponseDataWhenErrorOcour("无法连接到服务器！");
		} catch (JsonSyntaxException e) {
			// This and the JSONException catch cover parse failures from getSuccessData.
			setResponseDataWhenErrorOcour("JavaBean声明异常或者服务器返回json格式异常！");
			e.printStackTrace();
		} catch (JSONException e) {
			setResponseDataWhenErrorOcour("json数据解析异常！");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			setResponseDataWhenErrorOcour("Asset下的properties文件解析异常！");
			e.printStackTrace();
		} catch (IOException e) {
			setResponseDataWhenErrorOcour("数据IO异常！");
			e.printStackTrace();
		} catch (Exception e) {
			// Any other failure, such as a runtime exception in getSuccessData, gets this generic
			// message.
			setResponseDataWhenErrorOcour("数据交互异常，请在\"关于页面\"联系客服！");
			e.printStackTrace();
		}

	}
		

	/**
	 * Replaces whatever response was set with a fresh error response, so the listener receives
	 * onError carrying msg.
	 */
	public void setResponseDataWhenErrorOcour(String msg) {
		MResponse responseData = new MResponse();
		responseData.isError = true;
		responseData.errorMsg = msg;
		setResponse(responseData);
	}
	
	
	/**
	 * Fires before prepare, and notifyStop fires after the listener callback, so observers bracket
	 * the whole command.
	 */
	public void notifyStart(){
		ObserverInfo info=new ObserverInfo();
		info.status=CommandStatus.start;
		getObservable().notifyObservers(info);
	}
	public void notifyStop(){
		ObserverInfo info=new ObserverInfo();
		info.status=CommandStatus.finish;
		getObservable().notifyObservers(info);
	}
}
