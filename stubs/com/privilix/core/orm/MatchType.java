/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.orm;

/**
 * 属性比较方式
 */
public enum MatchType {
	EQ, NE, GE, LE, IN
}
