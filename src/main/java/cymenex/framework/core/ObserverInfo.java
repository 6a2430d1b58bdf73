/*
 * A mutable holder for the status sent to a command's observers.
 */
package cymenex.framework.core;

/**
 * 通知观察者的命令状态
 */
public class ObserverInfo {
	public CommandStatus status;
}
