/*
 * Base for commands run by CommandManager: holds the request, response and listener a command
 * uses, plus an Observable that observers join at registration. On a worker thread, CommandManager
 * calls onTerminal when isTerminal is true and execute otherwise.
 */
package cymenex.framework.cmds;

import java.util.Observable;

import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.MResponse;

/**
 * 命令基类
 */
public abstract class BaseCommand {

	private MRequest request;
	private MResponse response;
	private IResponseListener listener;
	private final Observable observable = new Observable() {
		@Override
		public void notifyObservers(Object arg) {
			// java.util.Observable notifies only after setChanged, so calling it here lets every
			// notifyObservers call reach the observers.
			setChanged();
			super.notifyObservers(arg);
		}
	};

	public MRequest getRequest() {
		return request;
	}

	public void setRequest(MRequest request) {
		this.request = request;
	}

	public MResponse getResponse() {
		return response;
	}

	public void setResponse(MResponse response) {
		this.response = response;
	}

	public IResponseListener getListener() {
		return listener;
	}

	public void setListener(IResponseListener listener) {
		this.listener = listener;
	}

	public Observable getObservable() {
		return observable;
	}

	public abstract void execute();

	public abstract boolean isTerminal();

	public abstract void onTerminal();
}
