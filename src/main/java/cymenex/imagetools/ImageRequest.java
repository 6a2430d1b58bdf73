/*
 * A request that carries only the path of the image to download.
 */
package cymenex.imagetools;

import cymenex.framework.core.MRequest;

/**
 * 图片下载请求
 */
public class ImageRequest extends MRequest {
	public String path;
}
