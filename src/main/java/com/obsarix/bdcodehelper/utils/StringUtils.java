/*
 * Null-safe emptiness check: true for null or zero-length text, while whitespace such as " "
 * counts as not empty.
 */
package com.obsarix.bdcodehelper.utils;

/**
 * 描述:String共有方法抽取
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
