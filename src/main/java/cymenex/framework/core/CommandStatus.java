/*
 * The two command states, carried to observers in ObserverInfo.
 */
package cymenex.framework.core;

public enum CommandStatus {
	start, finish
}
