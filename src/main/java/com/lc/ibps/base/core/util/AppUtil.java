/*
 * Keeps the Spring context in a static field so static code can fetch every bean of a given type.
 */
package com.lc.ibps.base.core.util;

import java.util.Collection;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 应用上下文工具类，静态查找容器中的bean
 *
 */
@Component
public class AppUtil implements ApplicationContextAware {
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		AppUtil.context = applicationContext;
	}

	/**
	 * Called before Spring sets the context, this throws NullPointerException; with no matching
	 * bean it returns an empty collection.
	 */
	public static <T> Collection<T> getBeans(Class<T> type) {
		return context.getBeansOfType(type).values();
	}
}
