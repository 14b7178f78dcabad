/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.common.oid.fomater;

import java.text.DecimalFormat;

/**
 * 按数字模式格式化 ID，如 000000000000 得到12位字符串
 */
public class DefaultIDFormater {

	private String pattern;

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String format(Long id) {
		return new DecimalFormat(pattern).format(id);
	}
}
