/*
 * Fetches an image by GET from the URL in an ImageRequest and returns the response body as a raw
 * InputStream inside an MResponse, for the caller to read and close.
 */
package cymenex.detailscmd;

import android.text.TextUtils;

import java.io.IOException;

import cymenex.framework.cmds.BaseHttpCommand;
import cymenex.framework.core.MResponse;
import cymenex.imagetools.ImageRequest;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class ImageDownCommand extends BaseHttpCommand {
	
	String url;
	String path;
	 
	@Override
	public void onAfterExecute() {
		
	}

	@Override
	public MResponse getSuccessData(HttpResponse response) throws IllegalStateException, IOException
	{
		
		setResponse(new MResponse());
		getResponse().result = response.getEntity().getContent();
		return getResponse();
	}

	@Override
	public void prepare() {
		ImageRequest req = (ImageRequest)getRequest();
		// With a null request the url field keeps any earlier value, and an empty url leaves no
		// request set at all.
		if (req != null) {
            url = req.url;
            path=req.path;
        }
        if (!TextUtils.isEmpty(url)) {
        	setHttpRequest(new HttpGet(url));
        }
	}

}
