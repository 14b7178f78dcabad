/* Stand-in for the maker's library com.privilix.core, which no registry serves. */
package com.privilix.core.utils.json;

import java.util.Collection;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * JSON 与对象互转（json-lib）
 */
public class JsonUtil {

	public static String getJSONString(Object obj) {
		if (obj instanceof Collection || obj != null && obj.getClass().isArray()) {
			return JSONArray.fromObject(obj).toString();
		}
		return JSONObject.fromObject(obj).toString();
	}

	public static Object getDTO(String json, Class<?> clazz) {
		return JSONObject.toBean(JSONObject.fromObject(json), clazz);
	}

	public static Object[] getDTOArray(String json, Class<?> clazz) {
		JSONArray array = JSONArray.fromObject(json);
		Object[] dtos = new Object[array.size()];
		for (int i = 0; i < array.size(); i++) {
			dtos[i] = JSONObject.toBean(array.getJSONObject(i), clazz);
		}
		return dtos;
	}
}
