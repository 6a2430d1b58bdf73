/*
 * A marker kept at runtime on a type, telling through Type() whether its response data is a list
 * or a single bean.
 */
package cymenex.beantype;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标明返回数据对应的是列表还是单个javabean
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ListBeanAnnotation {
	enum BEAN_TYPE {
		LIST, BEAN
	}

	BEAN_TYPE Type();
}
