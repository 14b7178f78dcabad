/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.orm;

import org.apache.commons.lang3.StringUtils;

/**
 * 查询过滤条件：属性名、值类型、比较方式、值（IN 时为 String[]）
 */
public class PropertyFilter {

	private String propertyName;
	private PropertyType propertyType = PropertyType.STRING;
	private MatchType matchType = MatchType.EQ;
	private Object propertyValue;

	public PropertyFilter() {
	}

	public PropertyFilter(String propertyName, String propertyType, String matchType, Object propertyValue) {
		this.propertyName = propertyName;
		if (StringUtils.isNotBlank(propertyType)) {
			this.propertyType = PropertyType.valueOf(propertyType.toUpperCase());
		}
		setMatchType(matchType);
		this.propertyValue = propertyValue;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public PropertyType getPropertyType() {
		return propertyType;
	}

	public MatchType getMatchType() {
		return matchType;
	}

	public void setMatchType(String matchType) {
		this.matchType = MatchType.valueOf(matchType.toUpperCase());
	}

	public Object getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(Object propertyValue) {
		this.propertyValue = propertyValue;
	}
}
