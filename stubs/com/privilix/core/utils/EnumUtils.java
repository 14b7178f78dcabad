/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.utils;

import com.privilix.core.enums.EnumType;

/**
 * 枚举工具
 */
public class EnumUtils {

	/**
	 * 按显示名查找 EnumType 枚举值，找不到时返回 null
	 */
	public static EnumType getEnumByLabel(Class<?> enumClass, String label) {
		for (Object constant : enumClass.getEnumConstants()) {
			EnumType type = (EnumType) constant;
			if (type.getLabel().equals(label)) {
				return type;
			}
		}
		return null;
	}
}
