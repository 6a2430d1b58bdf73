/*
 * Maps numeric command ids to command class names inside filters that are registered with
 * CommandManager. getInstance lazily creates one shared instance, and ensureInitialized rebuilds
 * the manager's filters: a general filter bound to the custom POST id and an image filter bound to
 * the image id.
 */
package cymenex.framework;

import cymenex.detailscmd.ImageDownCommand;
import cymenex.extend.HttpPostCustomCommand;
import cymenex.framework.threads.CommandManager;
import cymenex.framework.threads.DefaultFilter;

/**
 * 框架初始化
 * 
 */
public class InitializerFramework {


	//从4096开始定义
	//http
	public static final int HTTP_CUSTOM_POST_CMD_ID = 4096;
	public static final int NO_CMD_ID = 4095;
	
	public static final int BASE_CMD_ID = 4096;
	//图片下载
	public static final int IMAGE_CMD_ID = BASE_CMD_ID+1;


	/**
	 * 框架初始化单例对象，用于创建对象与提供对象信息给框架作用
	 * 每次调用时自动清空Filters
	 */
	private static InitializerFramework instance ;
	
	/**
	 * 返回单例对象
	 * @return
	 */
	public static final InitializerFramework getInstance(){
		if(instance==null)
			instance = new InitializerFramework();
		
		return instance;
	}
	
	/**
	 * 创建Filters和Command对象(提供给用户调用)
	 */
	public void ensureInitialized(){
		
		{
			// Clearing first means each call leaves exactly these two filters rather than adding
			// to earlier ones.
			CommandManager.getIntance().clearFilter();
			
			//普通模块
			DefaultFilter defaultFilter = new DefaultFilter(2);
			CommandManager.getIntance().addFilter(defaultFilter);
			bindNormalCmd(defaultFilter);
			
			
			//图片
			DefaultFilter defaultImagefilter = new DefaultFilter(1);
			CommandManager.getIntance().addFilter(defaultImagefilter);
			defaultImagefilter.registerCommandId(IMAGE_CMD_ID, ImageDownCommand.class.getName());
			
		}
		
	}

	//绑定普通请求
	public void bindNormalCmd(DefaultFilter defaultFilter) {
		defaultFilter.registerCommandId(HTTP_CUSTOM_POST_CMD_ID, HttpPostCustomCommand.class.getName());
	}
	
	
}
