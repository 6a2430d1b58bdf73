/*
 * Plain parameter holder: an object, a string-keyed map, identify and url.
 */
package cymenex.framework.core;

import java.util.HashMap;

/**
 * 传递参数封装
 *
 */
public  class MRequest {
	public Object  objParams;
	public HashMap<String, Object> object;
	public int identify;
	public String url;
}
