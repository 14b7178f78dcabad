/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.orm;

/**
 * 属性值类型，ENUM 的值在到达过滤条件之前已换成编码
 */
public enum PropertyType {
	STRING, ENUM
}
