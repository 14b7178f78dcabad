/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.utils;

/**
 * 字符串工具
 */
public class GWStringUtils {

	/**
	 * 全角字符转半角
	 */
	public static String qj2bj(String src) {
		char[] chars = src.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
				chars[i] = (char) (chars[i] - 0xFEE0);
			}
		}
		return new String(chars);
	}
}
