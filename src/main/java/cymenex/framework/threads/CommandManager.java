/*
 * Sends a numeric command id to the first DefaultFilter that has a class name for it. The class is
 * created by reflection, given the request, listener and observer, and run on that filter's thread
 * pool. Filters are registered through addFilter, and clearFilter shuts their pools down and drops
 * them.
 */
package cymenex.framework.threads;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cymenex.framework.cmds.BaseCommand;
import cymenex.framework.core.IResponseListener;
import cymenex.framework.core.MRequest;
import cymenex.framework.core.Observer;

/**
 * 命令管理：按命令ID找到注册它的Filter，创建命令并在该Filter的线程中执行
 */
public class CommandManager {

	private static CommandManager instance;
	/**
	 * A copy-on-write list lets registerCommand iterate while filters are added or cleared on
	 * another thread.
	 */
	private final List<DefaultFilter> filters = new CopyOnWriteArrayList<DefaultFilter>();

	public static synchronized CommandManager getIntance() {
		if (instance == null)
			instance = new CommandManager();
		return instance;
	}

	public void addFilter(DefaultFilter filter) {
		filters.add(filter);
	}

	public void clearFilter() {
		for (DefaultFilter filter : filters)
			filter.shutdown();
		filters.clear();
	}

	public void registerCommand(int commandId, MRequest request) {
		registerCommand(commandId, request, null, null);
	}

	public void registerCommand(int commandId, MRequest request, IResponseListener listener) {
		registerCommand(commandId, request, listener, null);
	}

	public void registerCommand(int commandId, MRequest request, IResponseListener listener, Observer observer) {
		for (DefaultFilter filter : filters) {
			String className = filter.getCommandClassName(commandId);
			if (className == null)
				continue;
			final BaseCommand command;
			try {
				// The class needs a public no-argument constructor; if it cannot be loaded or
				// built, the error is logged and no later filter is tried.
				command = (BaseCommand) Class.forName(className).newInstance();
			} catch (Exception e) {
				Log.e("CommandManager", "cannot create command " + className, e);
				return;
			}
			command.setRequest(request);
			command.setListener(listener);
			if (observer != null)
				command.getObservable().addObserver(observer);
			filter.execute(new Runnable() {
				@Override
				public void run() {
					// The terminal check runs on the worker thread, just before the command would
					// execute.
					if (command.isTerminal())
						command.onTerminal();
					else
						command.execute();
				}
			});
			return;
		}
		Log.e("CommandManager", "no command registered for id " + commandId);
	}
}
