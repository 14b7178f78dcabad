/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.enums;

/**
 * 带编码与显示名的枚举
 */
public interface EnumType {
	String getCode();

	String getLabel();
}
