/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.utils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.jdbc.support.rowset.SqlRowSetMetaData;

/**
 * SQL 工具
 */
public class SQLUtils {

	/**
	 * 当前行按列标签转为 Map
	 */
	public static Map<String, Object> sqlRowSet2Map(SqlRowSet srs) {
		Map<String, Object> map = new HashMap<String, Object>();
		SqlRowSetMetaData metaData = srs.getMetaData();
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			map.put(metaData.getColumnLabel(i), srs.getObject(i));
		}
		return map;
	}
}
