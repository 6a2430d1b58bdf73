package cymenex.framework.core;

/**
 * 命令状态观察者，update的参数为ObserverInfo
 */
public interface Observer extends java.util.Observer {
}
