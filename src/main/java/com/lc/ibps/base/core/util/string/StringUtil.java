/*
 * Tells whether a string has any non-whitespace character; null and blank strings give false.
 */
package com.lc.ibps.base.core.util.string;

import org.springframework.util.StringUtils;

/**
 * 字符串工具类
 *
 */
public class StringUtil {
	public static boolean isNotBlank(String str) {
		return StringUtils.hasText(str);
	}
}
