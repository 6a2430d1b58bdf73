/*
 * Maps command ids to command class names and owns the fixed-size thread pool that CommandManager
 * runs them on; registering an id again replaces its class name.
 */
package cymenex.framework.threads;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一组命令与执行它们的线程池
 */
public class DefaultFilter {

	private final Map<Integer, String> commands = new HashMap<Integer, String>();
	private final ExecutorService executor;

	public DefaultFilter(int threads) {
		executor = Executors.newFixedThreadPool(threads);
	}

	public void registerCommandId(int commandId, String className) {
		commands.put(commandId, className);
	}

	String getCommandClassName(int commandId) {
		return commands.get(commandId);
	}

	void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	/**
	 * After shutdown the pool takes no new work, so a cleared filter cannot run commands.
	 */
	void shutdown() {
		executor.shutdown();
	}
}
