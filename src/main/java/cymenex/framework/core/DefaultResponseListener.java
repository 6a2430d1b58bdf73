/*
 * Wraps another listener and posts each success or error call to the handler's thread, so the
 * wrapped listener runs there and not on the worker thread that reported the result.
 */
package cymenex.framework.core;

import android.os.Handler;

/**
 * 将回调转到handler所在线程(主线程)执行
 */
public class DefaultResponseListener implements IResponseListener {

	private final Handler handler;
	private final IResponseListener listener;

	public DefaultResponseListener(Handler handler, IResponseListener listener) {
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void onSuccess(final MResponse response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(response);
			}
		});
	}

	@Override
	public void onError(final MResponse response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(response);
			}
		});
	}
}
