/*
 * A command reports its response through one of these two callbacks.
 */
package cymenex.framework.core;

/**
 * 命令执行结果回调
 */
public interface IResponseListener {
	void onSuccess(MResponse response);

	void onError(MResponse response);
}
